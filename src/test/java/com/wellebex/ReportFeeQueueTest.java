/*
 * Drives the app's medical report, fee, queue reminder and pregnancy screens end to end against
 * the test server, as a user would. Each test signs in with home, then walks from screen to screen
 * with open, which clicks a view and takes the activity that click started. row and pickPatient
 * fill forms from lists, and result hands a finished screen's result back to its opener by hand
 * with receiveResult. Dialogs are reached through ShadowDialog.getLatestDialog, so each pick must
 * follow right after the click that shows its dialog.
 */
package com.wellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.manager.UserManager;
import com.wellebex.service.FxService;
import com.wellebex.zeryy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.LocalDate;
import java.util.List;

import kankan.wheel.widget.WheelView;

public class ReportFeeQueueTest extends AppTest {

	/** Signs in the seeded user and starts the app to its home grid. */
	private Activity home() {
		UserManager.patientSignin(app, false, true, "13800000000", "123456", null);
		// The sign-in reply may arrive later, so the home screen is launched only once the user
		// manager reports a signed-in user.
		await(() -> UserManager.isSignin(app));
		return launchHome();
	}

	private static Activity open(Activity from, String id) {
		click(from, id);
		return next(from);
	}

	/** Taps a row of a list once it has rows. */
	private static void row(Activity a, String list, int i) {
		ListView lv = (ListView) view(a, list);
		// Waits until row i exists, so a list still loading does not fail at once; i is
		// zero-based, so i of 0 needs one row.
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > i);
		pass(1000);
		shadowOf(lv).performItemClick(i);
	}

	/** Picks the first patient in the list the field opens. */
	private static void pickPatient(Activity screen, String field) {
		Activity picker = open(screen, field);
		row(picker, "patient_name_list", 0);
		result(picker, screen);
	}

	/** Hands a finished screen's result back to the screen that opened it. */
	private static void result(Activity from, Activity to) {
		// The result code and intent are read only once the finished screen is finishing, when
		// they hold what it set.
		await(from::isFinishing);
		// receiveResult gives the opener's onActivityResult that code and intent, together with
		// the intent that started the finished screen.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast().toString();
	}

	private static void pickDate(Activity a, String layout, int y, int m, int d) {
		click(a, layout);
		// The date dialog is the latest one only right after the click; months are zero-based as
		// DatePickerDialog takes them.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(y, m, d);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** The pregnancy page's description once the server's reply (1031) is shown. */
	private static String description(Activity start) {
		WebView web = (WebView) view(start, "antenatal_webview");
		// The page arrives through loadDataWithBaseURL after the reply, so reading before that
		// would give null; the last data is returned, so a later call sees a reloaded page.
		await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void reportsOfAPatientInADateRangeOneOpened() {
		Activity enter = open(home(), "mui_module_medreport");
		Activity vali = open(enter, "report_sh_rela");
		pickPatient(vali, "user_name");
		assertEquals("张三", text(vali, "user_name"));
		LocalDate from = LocalDate.now().minusDays(10);
		click(vali, "user_date_start");
		// Each index is the value minus the wheel's first value, 1900 for years and 1 for months
		// and days, so the wheels show the start date; the assertion after the click checks the
		// field reads the same date.
		AlertDialog wheels = (AlertDialog) ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.timepicker_year)).setCurrentItem(from.getYear() - 1900);
		((WheelView) wheels.findViewById(R.id.timepicker_month)).setCurrentItem(from.getMonthValue() - 1);
		((WheelView) wheels.findViewById(R.id.timepicker_day)).setCurrentItem(from.getDayOfMonth() - 1);
		click(wheels.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(from.toString(), text(vali, "user_date_start"));
		Activity list = open(vali, "submit_button");
		// The list screen fills the patient's name from the query reply, so the name is awaited
		// before the rows are counted.
		await(() -> "张三".equals(text(list, "report_list_name")));
		ListView rows = (ListView) view(list, "comlist");
		assertEquals(1, rows.getAdapter().getCount()); // 血常规 of 5 days ago; 肝功能 of 20 days ago is before the range
		row(list, "comlist", 0);
		Activity item = next(list);
		// The report is checked as the HTML last given to loadDataWithBaseURL.
		String html = shadowOf((WebView) view(item, "report_webview")).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("白细胞"));
	}

	@Test
	public void feePageForACard() throws Exception {
		Activity enter = open(home(), "mui_module_searchfree");
		Activity vali = open(enter, "free_door_rela");
		pickPatient(vali, "fee_user_name");
		// Picking a patient also fills the card field, which the fee query uses.
		assertEquals("M10001", text(vali, "fee_user_card"));
		Activity detail = open(vali, "fee_submit_button");
		// The fee page is loaded as a URL, so its content is fetched again with page and checked
		// for an item and its amount.
		String url = shadowOf((WebView) view(detail, "fee_webview")).getLastLoadedUrl();
		String page = page(url);
		assertTrue(page, page.contains("血常规") && page.contains("115.00"));
	}

	@Test
	public void queueReminderAlertStartsTheOverlayOnceTheQueueReachesItsNumber() {
		Activity enter = open(home(), "mui_module_linecell");
		pickPatient(enter, "cellsystem_user_name");
		Activity list = open(enter, "cellsystem_submit_button");
		row(list, "cell_list", 0);
		Activity remind = next(list);
		((WheelView) view(remind, "counts")).setCurrentItem(2); // two numbers after the one called now (6)
		click(remind, "vibration");
		// Clearing here makes the null check below see only services started after the reminder is
		// saved.
		shadowOf(app).clearStartedServices();
		click(remind, "make_cell_confirm_btn");
		// The saved reminder comes back to the list, which then asks for the queue again.
		result(remind, list);
		// the list is asked for again: the queue has moved to 7, not yet to the reminder's 8
		await(() -> "当前叫号：7".equals(((TextView) ((ListView) view(list, "cell_list")).getChildAt(0).findViewById(R.id.cell_cur_num)).getText().toString()));
		// The queue is still one short of the reminder's number, so no overlay service has been
		// started.
		assertEquals(null, shadowOf(app).peekNextStartedService());
		// Opening the list again makes another queue request; the test expects this one to reach
		// the reminder's number and start the overlay service.
		open(enter, "cellsystem_submit_button");
		await(() -> shadowOf(app).peekNextStartedService() != null);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("com.wellebex.zeryy.FxService", service.getAction());
		// A started service is only recorded as an intent, so it is built and started by hand, and
		// startCommand makes it add its window.
		Robolectric.buildService(FxService.class, service).create().startCommand(0, 1);
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		// The overlay is taken as the last view added to the window manager.
		View overlay = windows.get(windows.size() - 1);
		assertEquals("心血管内科门诊", ((TextView) overlay.findViewById(R.id.tv_queue_name)).getText().toString());
	}

	@Test
	public void pregnancyDatesSavedAndShownAgain() {
		Activity start = open(home(), "mui_module_gravida");
		// The first description must be shown before the dates screen opens, so the later await
		// can only pass on a reload.
		description(start);
		Activity dates = open(start, "antenatal_button");
		// Month 2 is March, so the first date is the first of March; the second date lands 280
		// days later, which the next assertion checks.
		pickDate(dates, "antenatal_date1_layout", 2026, 2, 1);
		assertEquals("2026-12-06", text(dates, "antenatal_date2_text"));
		// The header's right button saves the dates and finishes the screen.
		click(dates, "header_right_button");
		result(dates, start);
		await(() -> description(start).contains("预产期：2026-12-06"));
		Activity again = open(start, "antenatal_button");
		// A fresh dates screen shows the saved first date again.
		assertEquals("2026-03-01", text(again, "antenatal_date1_text"));
	}

	@Test
	public void noPatientChosenIsRefusedAndEachDateSetsTheOther() {
		Activity main = home();
		Activity vali = open(open(main, "mui_module_medreport"), "report_yx_rela");
		click(vali, "submit_button");
		assertEquals("请选择就诊人！", toast());
		Activity start = open(main, "mui_module_gravida");
		description(start);
		Activity dates = open(start, "antenatal_button");
		// Month 0 is January; setting the second date works back 280 days, so the first date
		// becomes the 27th of March of the year before.
		pickDate(dates, "antenatal_date2_layout", 2027, 0, 1);
		assertEquals("2026-03-27", text(dates, "antenatal_date1_text"));
	}
}
