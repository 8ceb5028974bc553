package com.wellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.wellebex.activity.newregister.v2.ScheduleDetailActivity;
import com.wellebex.dialog.ScheduleDialogNew;
import com.wellebex.zeryy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J8 and J9: booking a registration from the home grid, against the server stand-in. */
public class BookingTest extends AppTest {

	/** The home grid, signed in as the server's user through the sign-in screen. */
	private static Activity home() {
		// the double-click guard keeps its last click in a static across tests, while the clock starts again
		Activity main = launchHome();
		click(main, "mui_profile");
		signIn(main);
		return main;
	}

	/** Taps row pos of a list once the server's rows are on screen. */
	private static void tap(Activity a, String list, int pos) {
		AbsListView l = (AbsListView) view(a, list);
		// The rows come from the server, so the list may still be empty when the screen opens.
		await(() -> l.getChildCount() > pos);
		// performItemClick bypasses click(), so the double-click window is passed here instead.
		pass(1000);
		// The row's position is also passed as its id.
		l.performItemClick(l.getChildAt(pos), pos, pos);
	}

	private static Activity item(Activity a, String list, int pos) {
		tap(a, list, pos);
		return next(a);
	}

	/** The schedule's number picker: picks the first free number and goes on to the booking screen. */
	private static Activity number(Activity schedule, String shows) {
		// The picker opens once the schedule's numbers have come back from the server.
		await(() -> ShadowDialog.getLatestDialog() instanceof ScheduleDialogNew);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(shows, ((TextView) d.findViewById(R.id.expert_name)).getText().toString());
		GridView g = (GridView) d.findViewById(R.id.dialog_schedule_grid);
		await(() -> g.getChildCount() > 0);
		// Child 0 is the first free number.
		g.performItemClick(g.getChildAt(0), 0, 0);
		click(d.findViewById(R.id.dialog_go_reg));
		// The booking screen is started by the schedule screen, not by the dialog.
		return next(schedule);
	}

	/** The booking screen's patient picker (patient_mode 1): returns the patient of row pos. */
	private static void patient(Activity detail, int pos) {
		click(detail, "choose_patient_layout");
		// Peeked before next() takes it off the queue; the result has to go back with this
		// for-result intent so its request code matches.
		Intent pick = shadowOf(detail).peekNextStartedActivityForResult().intent;
		Activity list = next(detail);
		tap(list, "patient_name_list", pos);
		// Hands the picked patient back as the picker's result, as Android would when the list
		// finishes.
		shadowOf(detail).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** Books, then opens the booking's details from the success screen. */
	private static Activity book(Activity detail) {
		click(detail, "reg_btn");
		Activity ok = next(detail);
		click(ok, "reg_detail_btn");
		Activity my = next(ok);
		// The voucher line is filled only after the booking's details arrive, so this waits for
		// it.
		await(() -> text(my, "reg_detail_regID").startsWith("取号凭证："));
		return my;
	}

	/** Taps the 号源 cell of a schedule row and returns what it shows. */
	private static String cell(Activity schedule, String list, int row) {
		AbsListView l = (AbsListView) view(schedule, list);
		await(() -> l.getChildCount() > row);
		TextView cell = (TextView) l.getChildAt(row).findViewById(R.id.item_datav7);
		click(cell);
		return cell.getText().toString();
	}

	private static String toast(Activity a, String id) {
		// Counted before the click, so a toast shown earlier is not taken for this one.
		int shown = ShadowToast.shownToastCount();
		click(a, id);
		await(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** 挂号 of the home grid, its notice agreed to, by the given path's button: section pos of the first campus. */
	private static Activity section(String button, int pos) {
		Activity main = home();
		click(main, "mui_module_register");
		Activity intro = next(main);
		click(intro, "hospitalregister_checkbox");
		click(intro, button);
		// Campus row 0 first, then section row pos of that campus.
		return item(item(next(intro), "choose_district_list", 0), "dept_list", pos);
	}

	@Test
	public void expertPathBooksFromTheHomeGrid() {
		Activity experts = section("hospital_register_expert_button", 0);
		Activity schedule = item(experts, "expert_list", 0);
		assertEquals("心血管内科门诊", ((ViewPager) view(schedule, "expert_schedule_pager")).getAdapter().getPageTitle(0));
		tap(schedule, "expert_schedule_list", 0);
		Activity detail = number(schedule, "王建国");
		assertEquals("王建国", text(detail, "reg_doc_name"));
		patient(detail, 0);
		assertEquals("张三", text(detail, "reg_treat_patient_name_text"));
		Activity my = book(detail);
		assertEquals("张三", text(my, "reg_treat_patient_name_text"));
		assertEquals("王建国", text(my, "reg_doc_name"));
		assertEquals("心血管内科门诊", text(my, "reg_dept"));
		// The booked number is the one the booking screen showed.
		assertEquals(text(detail, "reg_treat_no_text"), text(my, "reg_treat_no_text"));
	}

	@Test
	public void departmentPathBooksForAPatientAddedInThePicker() {
		Activity main = home();
		click(main, "mui_module_register");
		Activity intro = next(main);
		// Before the notice is agreed to, the button only shows this toast.
		assertEquals("请您仔细阅读预约须知，并且同意以上内容！", toast(intro, "hospital_register_normal_button"));
		click(intro, "hospitalregister_checkbox");
		click(intro, "hospital_register_normal_button");
		Activity depts = item(item(next(intro), "choose_district_list", 0), "dept_list", 0);
		Activity schedule = item(depts, "department_list", 0);
		cell(schedule, "dep_schedule_scroll_list", 0);
		Activity detail = number(schedule, "心血管内科门诊");
		// The department path has no doctor, so the name row is hidden.
		assertEquals(View.GONE, view(detail, "reg_doc_name").getVisibility());
		click(detail, "choose_patient_layout");
		Intent pick = shadowOf(detail).peekNextStartedActivityForResult().intent;
		Activity list = next(detail);
		// The server's two patients fill rows 0 and 1, so the one added below lands at row 2.
		await(() -> ((AbsListView) view(list, "patient_name_list")).getChildCount() == 2);
		click(list, "header_right_text");
		Intent addIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
		Activity add = next(list);
		((EditText) view(add, "p_name")).setText("王五");
		((EditText) view(add, "p_phone")).setText("13700000001");
		((EditText) view(add, "p_id")).setText("110101199203031236");
		click(add, "header_right_Image");
		await(add::isFinishing);
		// Delivering the add screen's result makes the list show the new patient before it is
		// tapped.
		shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		tap(list, "patient_name_list", 2);
		shadowOf(detail).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		Activity my = book(detail);
		assertEquals("王五", text(my, "reg_treat_patient_name_text"));
		assertEquals("心血管内科门诊", text(my, "reg_dept"));
		assertEquals("13700000001", text(my, "reg_treat_patient_phone_text"));
	}

	/** A department schedule the server sends without its registration type shows the type blank. */
	@Test
	public void aDepartmentScheduleWithoutARegistrationTypeShowsItBlank() {
		// Section 1 of the first campus is the one whose schedule comes without a registration
		// type.
		Activity schedule = item(section("hospital_register_normal_button", 1), "department_list", 0);
		AbsListView l = (AbsListView) view(schedule, "dep_schedule_scroll_list");
		await(() -> l.getChildCount() > 0);
		assertEquals("", ((TextView) l.getChildAt(0).findViewById(R.id.item_datav2)).getText().toString());
	}

	/** 门诊 tab of the doctors' grid tile: a full slot, no patient, the last patient, the server's refusal of a booked one. */
	@Test
	public void aSlotIsBookedOnlyWhileFreeAndOncePerPatient() {
		Activity main = home();
		click(main, "mui_module_dep_doctors");
		Activity types = item(next(main), "choose_district_list", 0);
		// the first type's sections come unasked; their reply must be in before the tap's
		await(() -> ((AbsListView) view(types, "dept_list")).getChildCount() > 0);
		tap(types, "dept_type_list", 1);
		// Waits until the second type's sections have replaced the first type's.
		await(() -> "普通外科".equals(((TextView) ((AbsListView) view(types, "dept_list")).getChildAt(0).findViewById(R.id.textview1)).getText().toString()));
		Activity section = item(types, "dept_list", 0);
		click(section, "section_text");
		// The section shows its count only once its departments have arrived.
		await(() -> text(section, "dept_name").contains("1个"));
		click(section, "dept_link");
		Activity schedule = item(item(next(section), "department_list", 0), "expert_list", 0);
		assertEquals("约满", cell(schedule, "hlistview_scroll_list", 0));
		// Gives a picker the time it would need to open, so its absence below means the full slot
		// opened none.
		pass(1000);
		assertFalse(ShadowDialog.getLatestDialog() instanceof ScheduleDialogNew);
		assertEquals("预约", cell(schedule, "hlistview_scroll_list", 1));
		Activity detail = number(schedule, "赵强");
		assertEquals("请选择就诊人！", toast(detail, "reg_btn"));
		patient(detail, 0);
		book(detail);
		// the same number again, as from a picker opened before it was booked
		Activity again = launch(ScheduleDetailActivity.class, detail.getIntent());
		await(() -> "张三".equals(text(again, "reg_treat_patient_name_text")));
		assertEquals("该就诊人已预约该时段，请勿重复预约", toast(again, "reg_btn"));
	}

	/** The 门诊 link of a section whose departments could not be fetched, the server being gone, opens nothing. */
	@Test
	public void theDepartmentLinkWaitsForTheDepartments() {
		Activity main = home();
		click(main, "mui_module_dep_doctors");
		Activity types = item(next(main), "choose_district_list", 0);
		tap(types, "dept_list", 0);
		// Stopped before the section opens, so fetching its departments fails.
		server.stop();
		Activity section = next(types);
		click(section, "section_text");
		click(section, "dept_link");
		assertNull(shadowOf(section).getNextStartedActivity());
	}
}
