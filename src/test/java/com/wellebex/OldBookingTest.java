/*
 * Robolectric tests that open the older booking screens directly from an Intent carrying a JSON
 * "json" extra and walk each path to a booked, refused or cancelled result on the local server.
 * open builds that extra, and gotoSignIn signs in when a path needs a user. The item and row
 * helpers wait for list rows and follow taps to the next screen. toast waits for a new toast
 * rather than a new text, so repeated messages are still seen. lastBooking reopens the booking
 * list to read the server's latest booking after each action.
 */
package com.wellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.activity.depart.RegisterDetailActivity;
import com.wellebex.activity.depart.RegisterListActivity;
import com.wellebex.activity.newregister.ChooseDistrictActivity;
import com.wellebex.activity.newregister.RegExpertScheduleDetailActivity;
import com.wellebex.activity.newregister.RegSectionListActivity;
import com.wellebex.activity.register.RegdepartmentList;
import com.wellebex.dialog.ScheduleDialog;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.object.RegisterData;
import com.wellebex.zeryy.R;
import com.medutilities.CommonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J44 and J45: the older booking screens, opened by their intents, against the server stand-in. */
public class OldBookingTest extends AppTest {
	/**
	 * A JSON fragment with one district. Tests splice it into a data object after a "flag" member,
	 * for example {"flag":1,"items":[...]}.
	 */
	private static final String DISTRICT = "\"items\":[{\"hosDistId\":\"dist1\",\"distName\":\"本部院区\"}]";

	/** Starts cls as HsBaseActivity.openActivity would, with data under "data". */
	private <T extends Activity> T open(Class<T> cls, String data, String rightText) {
		JSONObject json = new JSONObject();
		try {
			json.put("start", cls.getName());
			// The header is given the title 挂号 and a back button with 返回. rightText adds a
			// right-hand label only where a test needs one, such as 取消预约 on the booking detail.
			CommonUtils.makeHeaderStyle(0, "挂号", null, "uikit_header_back", "返回", null, rightText, json);
			json.put("data", data);
		} catch (Exception e) {
			// A JSONException while building the extra fails the test as an AssertionError instead
			// of needing a throws clause.
			throw new AssertionError(e);
		}
		return launch(cls, new Intent(app, cls).putExtra("json", json.toString()));
	}

	/** Signs in as the server's user through the sign-in screen the app opens. */
	private static void gotoSignIn(Activity from) {
		CommonManager.gotoSignin(from);
		signIn(from);
	}

	private static View row(Activity a, String list, int pos) {
		AbsListView l = (AbsListView) view(a, list);
		// Waiting for more than pos children ensures getChildAt(pos) returns a laid-out row rather
		// than null.
		await(() -> l.getChildCount() > pos);
		return l.getChildAt(pos);
	}

	private static Activity item(Activity a, String list, int pos) {
		View row = row(a, list, pos);
		pass(1000);
		((AbsListView) view(a, list)).performItemClick(row, pos, pos);
		return next(a);
	}

	private static String toast(Runnable action) {
		// The count is taken before the action, so a toast whose text matches an earlier one still
		// ends the wait. The repeat-booking check depends on this.
		int shown = ShadowToast.shownToastCount();
		pass(1000);
		action.run();
		await(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String toast(Activity a, String id) {
		return toast(() -> view(a, id).performClick());
	}

	/** The status cell of schedule row pos: taps it and returns its text. */
	private static String status(Activity schedule, String list, int pos, int cellId) {
		TextView cell = (TextView) row(schedule, list, pos).findViewById(cellId);
		// Tapping the cell starts the detail screen, which the tests then take with
		// next(schedule).
		click(cell);
		return cell.getText().toString();
	}

	/** Opens the detail screen's ScheduleDialog. */
	private static Dialog numbers(Activity detail) {
		click(detail, "expert_schedule_choose_no_layout");
		await(() -> ShadowDialog.getLatestDialog() instanceof ScheduleDialog);
		return ShadowDialog.getLatestDialog();
	}

	/** ScheduleDialog: picks the first free number; returns the picked number's cell. */
	private static TextView number(Dialog d) {
		GridView g = (GridView) d.findViewById(R.id.dialog_schedule_grid);
		await(() -> g.getChildCount() > 0);
		// Item 0 is the first free number in the grid. Idling before OK lets the selection be
		// applied, and the returned cell's text colour shows whether it was marked as chosen.
		g.performItemClick(g.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		click(d.findViewById(R.id.dialog_schedule_ok));
		return (TextView) g.getChildAt(0).findViewById(R.id.dialog_schedule_item_no);
	}

	/** The patient picker (patient_mode 1): returns the patient of row pos. */
	private static void patient(Activity detail, int pos) {
		click(detail, "schedule_choose_patient_layout");
		// The request intent is peeked before next consumes the started screen. It is needed as
		// the first argument of receiveResult, which hands the picker's result back.
		Intent pick = shadowOf(detail).peekNextStartedActivityForResult().intent;
		Activity list = next(detail);
		View r = row(list, "patient_name_list", pos);
		((AbsListView) view(list, "patient_name_list")).performItemClick(r, pos, pos);
		shadowOf(detail).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	@Test
	public void v1ExpertPathBooksToTheSuccessScreen() {
		Activity districts = open(ChooseDistrictActivity.class, "{\"flag\":1," + DISTRICT + "}", null);
		gotoSignIn(districts);
		Activity schedule = item(item(item(districts, "choose_district_list", 0), "department_list", 0), "mLeft", 0);
		assertEquals("王建国", text(schedule, "expert_name"));
		assertEquals("有号", status(schedule, "hlistview_scroll_list", 0, R.id.item_datav7));
		Activity detail = next(schedule);
		// Each required choice is checked in order before booking: number first, then the dialog's
		// OK without a pick, then the patient.
		assertEquals("请选择号源！", toast(detail, "expert_schedule_btn"));
		Dialog numbers = numbers(detail);
		assertEquals("请选择排队号码！", toast(() -> numbers.findViewById(R.id.dialog_schedule_ok).performClick()));
		// The chosen cell turns white, and the detail screen then shows that number as 3号.
		assertEquals(Color.WHITE, number(numbers).getCurrentTextColor());
		assertEquals("3号", text(detail, "schedule_detail_no"));
		assertEquals("请选择就诊人！", toast(detail, "expert_schedule_btn"));
		patient(detail, 0);
		click(detail, "expert_schedule_btn");
		Activity ok = next(detail);
		assertEquals("张三", text(ok, "reg_success_name"));
		assertEquals("王建国 知名专家", text(ok, "reg_success_doc"));
		assertEquals("3", text(ok, "reg_success_no"));
		assertEquals("专家", text(ok, "reg_success_type"));
	}

	/** A doctor's schedule the server sends without its registration type shows the type blank. */
	@Test
	public void v1ExpertScheduleShowsAScheduleWithoutARegistrationType() {
		Activity districts = open(ChooseDistrictActivity.class, "{\"flag\":1," + DISTRICT + "}", null);
		Activity schedule = item(item(item(districts, "choose_district_list", 0), "department_list", 1), "mLeft", 0);
		assertEquals("李丽", text(schedule, "expert_name"));
		// The type cell of schedule row 1 is an empty string instead of failing on the missing
		// field.
		assertEquals("", ((TextView) row(schedule, "hlistview_scroll_list", 1).findViewById(R.id.item_datav2)).getText().toString());
	}

	/** Department schedules; the next booking screen offers the last patient; a taken number is refused. */
	@Test
	public void v1DepartmentPathRemembersThePatientAndRefusesATakenNumber() {
		Activity districts = open(ChooseDistrictActivity.class, "{\"flag\":2," + DISTRICT + "}", null);
		gotoSignIn(districts);
		Activity schedule = item(item(districts, "choose_district_list", 0), "department_list", 0);
		assertEquals("门诊楼2楼A区", text(schedule, "dep_schedule_location_text"));
		assertEquals("有号", status(schedule, "dep_schedule_scroll_list", 0, R.id.item_dep_sche_four));
		Activity detail = next(schedule);
		// A second detail screen started from the same intent stays open while the first books.
		// Both pick the first free number, so the same number is chosen twice.
		Activity other = launch(RegExpertScheduleDetailActivity.class, detail.getIntent());
		number(numbers(detail));
		number(numbers(other));
		patient(detail, 1);
		click(detail, "expert_schedule_btn");
		assertEquals("普通", text(next(detail), "reg_success_type"));
		// A fresh detail screen preselects 李四, the patient of the booking just made.
		Activity again = launch(RegExpertScheduleDetailActivity.class, detail.getIntent());
		await(() -> "李四".equals(text(again, "expert_schedule_patient_name")));
		patient(other, 0);
		// The second screen still holds the number the first one booked, and the server refuses
		// it.
		assertEquals("该号源已被预约，请重新选择", toast(other, "expert_schedule_btn"));
	}

	/** Sections → section doctors → its departments → department doctors → introduction → schedule. */
	@Test
	public void v1SectionPathReachesTheDepartmentScheduleAndTheDoctor() {
		Activity sections = open(RegSectionListActivity.class,
				"{\"flag\":-1,\"items\":[{\"sectId\":\"sect1\",\"sectName\":\"心血管内科\"}]}", null);
		Activity doctors = item(sections, "section_list", 0);
		// The call only waits for the section's doctor grid to fill before the section header is
		// tapped.
		row(doctors, "expert_grid", 0);
		click(doctors, "expert_section_layout");
		Activity deptDoctors = item(next(doctors), "department_list", 1);
		assertEquals("心血管内科门诊医生列表", text(deptDoctors, "expert_section_name"));
		assertEquals("王建国", text(item(deptDoctors, "expert_grid", 0), "header_title_text"));
		click(deptDoctors, "header_right_text");
		Activity desc = next(deptDoctors);
		assertEquals("擅长高血压、冠心病的规范诊治。", text(desc, "dep_detail_description"));
		click(desc, "dep_detail_btn");
		assertEquals("有号", status(next(desc), "dep_schedule_scroll_list", 0, R.id.item_dep_sche_four));
	}

	private static GridView table(Activity grid) {
		// The table is the first child of the root view of the fragment in date_frag.
		GridView t = (GridView) ((ViewGroup) ((FragmentActivity) grid).getSupportFragmentManager()
				.findFragmentById(R.id.date_frag).getView()).getChildAt(0);
		// More than five children are awaited because the tests read cells 4 and 5.
		await(() -> t.getChildCount() > 5);
		return t;
	}

	private static String cell(GridView table, int pos) {
		View v = table.getChildAt(pos);
		// A cell is either a TextView itself or a view whose tag holds the TextView.
		return ((TextView) (v instanceof TextView ? v : v.getTag())).getText().toString();
	}

	/** The doctor grid of dept (RegdepartmentList → 780 → 776), signed in. */
	private Activity grid(String dept) {
		Activity deps = open(RegdepartmentList.class, "{\"items\":[{\"id\":\"" + dept + "\",\"name\":\"门诊\"}]}", null);
		gotoSignIn(deps);
		return item(item(deps, "cate_grid", 0), "mLeft", 0);
	}

	private static Activity register(Activity grid, int pos) {
		GridView table = table(grid);
		table.performItemClick(table.getChildAt(pos), pos, pos);
		return next(grid);
	}

	private static void choose(Activity reg, int pos) {
		((Spinner) view(reg, "spinner_choose_patient")).setSelection(pos);
		// Idling lets the spinner's selection listener run before the booking button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private RegisterData lastBooking() {
		// A new list screen is opened each time with null data, so its first row reflects the
		// server's state at that moment.
		ListView l = (ListView) view(open(RegisterListActivity.class, null, null), "reg_list_listview");
		await(() -> l.getChildCount() > 0);
		// Item 0 of the adapter is read as the latest booking, as the tests that call this rely
		// on.
		return (RegisterData) l.getAdapter().getItem(0);
	}

	@Test
	public void v0DoctorGridBooksThenItsDetailShowsThePasswordStaysUnpaidAndCancels() {
		Activity grid = grid("dept1");
		assertEquals("王建国", text(grid, "cate_name"));
		assertEquals("总8余6", cell(table(grid), 4));
		Activity reg = register(grid, 4);
		choose(reg, 1);
		String booked = toast(reg, "btn_ensure_reg");
		assertTrue(booked, booked.startsWith("预约成功，取号密码"));
		Activity detail = open(RegisterDetailActivity.class, lastBooking().toJson().toString(), "取消预约");
		// The toast starts with 预约成功，取号密码, which is nine characters, so substring(9) is the
		// password the detail screen must show.
		assertEquals(booked.substring(9), text(detail, "reg_detail_credence_text"));
		assertEquals("张三", text(detail, "reg_detail_name_text"));
		ImageView password = (ImageView) view(detail, "reg_detail_image_view");
		await(() -> password.isShown() && password.getDrawable() instanceof BitmapDrawable);
		click(detail, "reg_detail_gopay");
		Activity pay = next(detail);
		assertEquals("应付金额：55.00元", text(pay, "pay_cost_text"));
		assertEquals("暂不支持在线支付", toast(pay, "pay_button"));
		assertEquals("未支付", text(pay, "pay_status_text"));
		// Pressing pay only shows the unsupported toast, and the server's order status stays 0.
		assertEquals(0, lastBooking().getorder_status());
		click(detail, "header_right_button");
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming the cancel dialog shows the success toast and closes the detail screen. The
		// server then reports status 3 for the booking.
		assertEquals("取消预约成功！", toast(() -> ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
		assertTrue(detail.isFinishing());
		assertEquals(3, lastBooking().getStatus());
	}

	/** A full half-day cannot be tapped; a patient must be chosen; one added here books; a repeat is refused. */
	@Test
	public void v0RegistrationNeedsAPatientTakesANewOneAndRefusesARepeat() {
		Activity full = grid("dept3");
		assertEquals("约满", cell(table(full), 4));
		// The full half-day cell shows 约满 and its adapter reports it disabled, so a tap cannot
		// start a booking.
		assertFalse(table(full).getAdapter().isEnabled(4));
		Activity reg = register(grid("dept2"), 5);
		assertEquals("请选择就诊人", toast(reg, "btn_ensure_reg"));
		Spinner sp = (Spinner) view(reg, "spinner_choose_patient");
		// The last spinner entry opens the add-patient screen for a result instead of selecting a
		// patient.
		sp.getAdapter().getDropDownView(sp.getCount() - 1, null, sp).performClick();
		Intent addIntent = shadowOf(reg).peekNextStartedActivityForResult().intent;
		Activity add = next(reg);
		((EditText) view(add, "p_name")).setText("王五");
		((EditText) view(add, "p_phone")).setText("13700000001");
		((EditText) view(add, "p_id")).setText("110101199203031236");
		click(add, "header_right_Image");
		await(add::isFinishing);
		shadowOf(reg).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// After the result comes back, the new patient is listed at index 3, the entry chosen
		// next.
		assertEquals("王五", ((TextView) sp.getAdapter().getDropDownView(3, null, sp)).getText().toString());
		choose(reg, 3);
		assertTrue(toast(reg, "btn_ensure_reg").startsWith("预约成功"));
		assertEquals("王五", lastBooking().getName());
		// The same patient and half-day booked again are refused by the server with this toast.
		assertEquals("该就诊人已预约该时段，请勿重复预约", toast(reg, "btn_ensure_reg"));
	}
}
