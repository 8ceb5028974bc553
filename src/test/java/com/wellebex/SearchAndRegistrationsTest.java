/*
 * Checks search, registrations, followed doctors and doctor profiles against the test server,
 * driving screens as a user would and checking both the screens and the server's records. Screens
 * are reached through home, my, search and the list openers, each of which waits for a list to
 * hold an exact number of rows before tap opens one. call talks to the server directly, signing in
 * again on each call for a session cookie, so book and remainNo can set up a registration or read
 * a schedule's free numbers outside the app. Dialog buttons and toasts are reached through the
 * latest one shown, so ok and toast must follow the step that shows them.
 */
package com.wellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.wellebex.activity.MainActivity;
import com.wellebex.activity.depart.RegisterListActivity;
import com.wellebex.activity.doctor.ExpertDetailActivity;
import com.wellebex.activity.newregister.v2.ExpertListActivity;
import com.wellebex.activity.newregister.v2.ExpertScheduleActivity;
import com.wellebex.activity.newregister.v2.MyRegisterDetailActivity;
import com.wellebex.activity.register.MyDoctorListActivity;
import com.wellebex.activity.search.SearchActivity;
import com.wellebex.medclientengine.object.DoctorDataNew;
import com.wellebex.zeryy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SearchAndRegistrationsTest extends AppTest {

	private static Activity home() {
		// The double-click guard keeps the last click time of an earlier test, whose clock ran further.
		Activity main = launchHome();
		// Every later click expects the home screen's buttons, so any other first screen fails
		// here.
		assertEquals(MainActivity.class, main.getClass());
		return main;
	}

	/** Signs in through the profile button of the home screen, then opens 个人中心 (MyFragment). */
	private static Activity my(Activity main) {
		// signIn follows the first tap; the second tap, made signed in, is the one whose started
		// screen is returned.
		click(main, "mui_profile");
		signIn(main);
		click(main, "mui_profile");
		return next(main);
	}

	private static Activity search(Activity main, String keyword, int rows) {
		click(main, "header_right_Image");
		Activity search = next(main);
		assertEquals(SearchActivity.class, search.getClass());
		((EditText) view(search, "search")).setText(keyword);
		list(search, "search_list", rows);
		return search;
	}

	private static ListView list(Activity a, String id, int rows) {
		ListView list = (ListView) view(a, id);
		// The count must match exactly, so rows of an earlier query with another count keep the
		// wait going; a count of 0 still needs an adapter.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	private static Activity tap(ListView list, int row) {
		pass(1000);
		// A row view is built from the adapter and the position doubles as id, so the item
		// listener gets a bound row; next is then asked of the activity holding the list.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return next((Activity) list.getContext());
	}

	/**
	 * Clicks the positive button of the latest alert, so it must come right after the step that
	 * shows the confirmation.
	 */
	private static void ok() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void toast(String text) {
		// The toast follows a server reply, so it is awaited rather than checked at once.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Calls the server directly as user 13800000000 (test set-up and checks only); returns the reply. */
	private String call(String method, String path, String body) throws Exception {
		// Requests go to the test server's port on the loopback address.
		String base = "http://127.0.0.1:" + server.getPort() + "/";
		HttpURLConnection c = (HttpURLConnection) new URL(base + "signin").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write("username=13800000000&password=123456".getBytes());
		// Reading a header sends the sign-in request; only the name=value part before the first
		// semicolon is kept as the session cookie.
		String cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		// {H} is replaced by the hospital id from the app's configuration, so paths match the
		// hospital the app uses.
		c = (HttpURLConnection) new URL(base + path.replace("{H}", Ioc.getIoc().getConfigValue("hospital_id"))).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Cookie", cookie);
		// A body is written, as UTF-8, only when given; GET and DELETE calls pass null.
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// HttpURLConnection throws from getInputStream on an error status, so a failed call fails
		// the test instead of returning an error body.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Books the first free number of a schedule for patient p1; returns the registration's id. */
	private String book(String schId) throws Exception {
		// The body names the schedule as the slot wanted and patient p1; the reply carries the new
		// registration's regId.
		String reply = call("POST", "hospitals/{H}/my/regs", "{\"expect\":{\"id\":\"" + schId + "\"},\"patient\":{\"id\":\"p1\"}}");
		// With (?s) the pattern spans line breaks and keeps only the regId value; a reply without
		// regId matches nothing and comes back whole.
		return reply.replaceAll("(?s).*\"regId\":\"([^\"]+)\".*", "$1");
	}

	private String remainNo(String schId) throws Exception {
		// Same extraction for the digits after remainNo, e.g. a reply holding "remainNo":6 gives
		// "6".
		return call("GET", "{H}/listSchNumSrcs?schId=" + schId, null).replaceAll("(?s).*\"remainNo\":(\\d+).*", "$1");
	}

	/** My registrations, from 个人中心, showing the given number of rows. */
	private static ListView registrations(Activity my, int rows) {
		// Needs the screen returned by my, which holds the records entry.
		click(my, "fragment_my_record_layout");
		Activity list = next(my);
		assertEquals(RegisterListActivity.class, list.getClass());
		return list(list, "reg_list_listview", rows);
	}

	private static ListView myDoctors(Activity my, int rows) {
		click(my, "fragment_my_doctor_layout");
		Activity list = next(my);
		assertEquals(MyDoctorListActivity.class, list.getClass());
		// Followed doctors are listed in the view mLeft.
		return list(list, "mLeft", rows);
	}

	@Test
	public void searchFindsADoctorByPartOfTheNameAndOpensTheSchedule() {
		// Two rows match the keyword; the second holds the doctor, whose tap opens the schedule.
		Activity search = search(home(), "建国", 2);
		Activity schedule = tap((ListView) view(search, "search_list"), 1);
		assertEquals(ExpertScheduleActivity.class, schedule.getClass());
		assertEquals("王建国", text(schedule, "expert_name"));
		// The schedule is loaded once its scroll list shows three rows.
		list(schedule, "hlistview_scroll_list", 3);
	}

	/** The part of a search row's name coloured red, once the rows up to it are bound. */
	private static String red(ListView results, int row, int id) {
		View v = null;
		// Rows are bound in order from 0 up to the wanted one, each with a fresh view, and only
		// the last view is read.
		for (int i = 0; i <= row; i++) {
			v = results.getAdapter().getView(i, null, results);
		}
		Spanned name = (Spanned) ((TextView) v.findViewById(id)).getText();
		StringBuilder red = new StringBuilder();
		for (ForegroundColorSpan s : name.getSpans(0, name.length(), ForegroundColorSpan.class)) {
			// Only spans whose colour equals Color.RED count; other colours are skipped.
			if (s.getForegroundColor() == Color.RED) {
				// Red parts are joined in getSpans order; e.g. a three-character name with its
				// last two characters red gives those two, and no red span gives "".
				red.append(name.subSequence(name.getSpanStart(s), name.getSpanEnd(s)));
			}
		}
		return red.toString();
	}

	/** Rows still shown while a new keyword's reply is on its way colour no part of a name without it. */
	@Test
	public void searchRowsColourTheKeywordOnlyWhereTheNameHasIt() {
		Activity search = search(home(), "建国", 2);
		ListView results = (ListView) view(search, "search_list");
		assertEquals("建国", red(results, 1, R.id.cate_doc_name));
		((EditText) view(search, "search")).setText("李丽");
		// No wait follows the new text, so this reads rows still holding the earlier results.
		assertEquals("", red(results, 1, R.id.cate_doc_name));
		((EditText) view(search, "search")).setText("心血管");
		list(search, "search_list", 5);
		// Among the five rows for this keyword, row 3 shows it in the title view rather than a
		// doctor name.
		assertEquals("心血管", red(results, 3, R.id.titleshow));
		((EditText) view(search, "search")).setText("骨科");
		// Neither title row contains the new keyword, so both read "" before its reply arrives.
		assertEquals("", red(results, 1, R.id.titleshow));
		assertEquals("", red(results, 3, R.id.titleshow));
	}

	@Test
	public void searchRowsOfSectionsAndDepartmentsOpenTheirDoctors() {
		Activity search = search(home(), "心血管", 5);
		ListView results = (ListView) view(search, "search_list");
		// Row 1 is a section and row 3 a department; both open the doctor list, each showing its
		// own description.
		Activity section = tap(results, 1);
		assertEquals(ExpertListActivity.class, section.getClass());
		assertEquals("诊治高血压、冠心病、心律失常等心血管疾病。", text(section, "section_description"));
		Activity dept = tap(results, 3);
		assertEquals(ExpertListActivity.class, dept.getClass());
		assertEquals("擅长高血压、冠心病的规范诊治。", text(dept, "section_description"));
	}

	@Test
	public void aSearchMatchingNoNameShowsNothingAndCancelEmptiesIt() {
		Activity search = search(home(), "建国", 2);
		// A doctor's specialty is not searched: the rows highlight the keyword in the name.
		((EditText) view(search, "search")).setText("高血压、冠心病");
		// The list must drop to zero rows for a keyword found only in a specialty.
		list(search, "search_list", 0);
		((EditText) view(search, "search")).setText("建国");
		list(search, "search_list", 2);
		// Cancel clears both the typed text and the rows.
		click(search, "search_cancel");
		assertEquals("", text(search, "search"));
		list(search, "search_list", 0);
	}

	@Test
	public void aBookingShowsInMyRegistrationsAndALongPressCancelsIt() throws Exception {
		// The registration is booked on the server before the app starts, so the list shows it on
		// its first load.
		String regId = book("sch1");
		ListView regs = registrations(my(home()), 1);
		View row = regs.getAdapter().getView(0, null, regs);
		assertEquals("预约状态：预约成功", ((TextView) row.findViewById(R.id.item_reg_staus)).getText().toString());
		// The long press goes straight to the listener with the bound row, and ok confirms the
		// cancellation it asks about.
		regs.getOnItemLongClickListener().onItemLongClick(regs, row, 0, 0);
		ok();
		// The row goes only after the server's reply, so the empty list is awaited.
		list((Activity) regs.getContext(), "reg_list_listview", 0);
		// The server's record must then hold status 3, and the schedule must show 6 free numbers.
		assertTrue(call("GET", "hospitals/{H}/my/regs/" + regId, null).contains("\"status\":3"));
		assertEquals("6", remainNo("sch1"));
	}

	/** My registrations, empty at first, show a booking made meanwhile when the screen comes back. */
	@Test
	public void myRegistrationsShowABookingMadeWhileTheyStoodEmpty() throws Exception {
		ListView regs = registrations(my(home()), 0);
		Activity list = (Activity) regs.getContext();
		// The empty picture shows while the list has no rows.
		assertEquals(View.VISIBLE, view(list, "reg_img_no_data").getVisibility());
		// The booking is made only after the empty list is shown, so the list can learn of it only
		// by loading again.
		book("sch1");
		// The activity's own Instrumentation is read from its private field so pause and resume
		// run through the activity's lifecycle; the test expects resume to load the list again.
		Instrumentation in = ReflectionHelpers.getField(list, "mInstrumentation");
		in.callActivityOnPause(list);
		in.callActivityOnResume(list);
		list(list, "reg_list_listview", 1);
		assertEquals(View.VISIBLE, regs.getVisibility());
		// With a row present the list shows and the empty picture is gone.
		assertEquals(View.GONE, view(list, "reg_img_no_data").getVisibility());
	}

	@Test
	public void theDetailOfARegistrationCancelsIt() throws Exception {
		String regId = book("sch1");
		Activity detail = tap(registrations(my(home()), 1), 0);
		assertEquals(MyRegisterDetailActivity.class, detail.getClass());
		// The detail fills the doctor's name from its own request, so it is awaited before
		// cancelling.
		await(() -> "王建国".equals(text(detail, "reg_doc_name")));
		click(detail, "reg_cancel_btn");
		ok();
		toast("取消预约成功！");
		// A successful cancel finishes the detail screen.
		assertTrue(detail.isFinishing());
		assertTrue(call("GET", "hospitals/{H}/my/regs/" + regId, null).contains("\"status\":3"));
	}

	@Test
	public void cancellingARegistrationNoLongerBookedShowsTheServersMessage() throws Exception {
		String regId = book("sch1");
		Activity detail = tap(registrations(my(home()), 1), 0);
		await(() -> "王建国".equals(text(detail, "reg_doc_name")));
		// The registration is cancelled on the server apart from the app, so the app's own cancel
		// request is refused.
		call("DELETE", "hospitals/{H}/my/regs/" + regId, null);
		click(detail, "reg_cancel_btn");
		ok();
		toast("该预约已取消或已就诊，不能退号");
		// A refused cancel leaves the detail screen open.
		assertFalse(detail.isFinishing());
	}

	@Test
	public void aDoctorFollowedFromTheProfileShowsInMyDoctorsUntilUnfollowed() {
		Activity main = home();
		// The profile screen is opened first and kept, so myDoctors can reopen the list from it
		// while the doctor profile is still open.
		Activity my = my(main);
		Activity schedule = tap((ListView) view(search(main, "李丽", 2), "search_list"), 1);
		click(schedule, "expert_schedule_doc_layout");
		Activity detail = next(schedule);
		assertEquals(ExpertDetailActivity.class, detail.getClass());
		await(() -> "李丽".equals(text(detail, "expert_detail_name")));
		// The header image toggles following: the first tap follows, the second unfollows, each
		// confirmed by a toast.
		click(detail, "header_right_Image");
		toast("添加关注成功！");
		// The newly followed doctor is the second of two rows, after the one followed from the
		// start.
		assertEquals("李丽", ((DoctorDataNew) myDoctors(my, 2).getAdapter().getItem(1)).getName());
		click(detail, "header_right_Image");
		toast("取消关注成功！");
		myDoctors(my, 1);
	}

	@Test
	public void myDoctorsOpensTheProfileAndItsScheduleButton() {
		// One doctor is followed at the start, and tapping that row opens the profile.
		Activity detail = tap(myDoctors(my(home()), 1), 0);
		await(() -> "王建国".equals(text(detail, "expert_detail_name")));
		click(detail, "expert_detail_btn");
		Activity schedule = next(detail);
		assertEquals(ExpertScheduleActivity.class, schedule.getClass());
		list(schedule, "hlistview_scroll_list", 3);
	}

	/** A profile opened from my doctors while the server cannot be reached: its schedule button opens nothing. */
	@Test
	public void aProfileThatCouldNotBeFetchedOpensNoSchedule() {
		ListView docs = myDoctors(my(home()), 1);
		// The server stops after the list has loaded but before the profile is fetched, so only
		// the profile's request fails.
		server.stop();
		Activity detail = tap(docs, 0);
		toast(app.getString(R.string.request_fail));
		click(detail, "expert_detail_btn");
		// Without profile data the schedule button starts no activity.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
