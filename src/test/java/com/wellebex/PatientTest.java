/*
 * Robolectric tests for patient management reached from 个人中心 after signing in: listing, adding,
 * editing and deleting patients, server-side ID and duplicate checks, and binding a hospital card
 * through an SMS code. Child screens are opened with next, and their results are handed back with
 * back, which replays the finished screen's result code and intent into the screen that started
 * it. Lists are reopened through patients to confirm that changes were stored on the server. The
 * patient_mode config value, set to "2" in some tests, changes which header buttons add and save a
 * patient.
 */
package com.wellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.wellebex.dialog.AuthenticateFailDialog;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.zeryy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PatientTest extends AppTest {

	/** The double-click guard keeps the last click's time across tests, while the clock starts again. */
	/** From the home screen: signs in as the server's user and opens 个人中心. */
	private static Activity personal() {
		// The first tap on 个人中心 leads to sign-in when no user is signed in. After signIn, the
		// second tap opens the screen returned here.
		Activity main = launchHome();
		click(main, "mui_profile");
		signIn(main);
		click(main, "mui_profile");
		return next(main);
	}

	private static Activity patients(Activity personal) {
		click(personal, "fragment_my_patient_layout");
		return next(personal);
	}

	private static void type(Activity a, String id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	/** Hands the result of a finished screen back to the one that started it. */
	private static void back(Activity from, Activity to) {
		await(from::isFinishing);
		// The finished screen's own intent is passed as the request intent, then the looper is
		// idled so the list's result handling, such as reloading, runs.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The listed patients as name + sex (1 man, 0 woman, read from the ID number's 17th digit). */
	private static String names(Activity list) {
		ListView lv = (ListView) view(list, "patient_name_list");
		await(() -> lv.getAdapter() != null);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			PatientDataNew p = (PatientDataNew) lv.getAdapter().getItem(i);
			b.append(p.getPatientName()).append(p.getSex()).append(' ');
		}
		// Entries are joined with spaces and the trailing space trimmed, so two patients give e.g.
		// "张三1 李四0".
		return b.toString().trim();
	}

	private static void add(Activity list, String name, String phone, String id, String card) {
		click(list, "header_right_text");
		Activity add = next(list);
		type(add, "p_name", name);
		type(add, "p_phone", phone);
		type(add, "p_id", id);
		// card may be "", which the second add in the first test uses for a patient without a
		// card.
		type(add, "p_card", card);
		click(add, "header_right_Image");
		back(add, list);
	}

	private static Activity detail(Activity list, int row) {
		ListView lv = (ListView) view(list, "patient_name_list");
		lv.performItemClick(lv.getChildAt(row), row, row);
		Activity detail = next(list);
		// The detail screen loads the patient from the server, so fields are read only once the
		// name has arrived.
		await(() -> text(detail, "p_name").length() > 0);
		return detail;
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void addTwoPatientsEditOneDeleteTheOtherAndTheListFollows() {
		Activity personal = personal();
		Activity list = patients(personal);
		// In the default patient mode this header button is hidden, and new patients are added
		// through header_right_text.
		assertEquals(View.GONE, view(list, "header_right_button").getVisibility());
		assertEquals("张三1 李四0", names(list));
		add(list, "王五", "13811112222", "110101199003031218", "M20001");
		add(list, "赵六", "13811113333", "110101199504042321", "");
		assertEquals("张三1 李四0 王五1 赵六0", names(list));

		// Reopening the list reloads it from the server, which shows the additions were stored
		// there.
		list = patients(personal);
		assertEquals("张三1 李四0 王五1 赵六0", names(list));
		Activity detail = detail(list, 2);
		assertEquals("M20001", text(detail, "p_card"));
		type(detail, "p_phone", "13899990000");
		click(detail, "header_right_Image");
		back(detail, list);
		detail = detail(list, 3);
		click(detail, "patient_del_button");
		confirm();
		back(detail, list);
		ListView lv = (ListView) view(list, "patient_name_list");
		// The long-click listener is called directly on row 1 (李四), and confirming its dialog
		// deletes that patient.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 1);
		confirm();
		await(() -> lv.getAdapter().getCount() == 2);
		assertEquals("张三1 王五1", names(list));

		list = patients(personal);
		assertEquals("张三1 王五1", names(list));
		// After the two deletions, 王五 is at row 1, and the phone edit and card are read back from
		// the server.
		detail = detail(list, 1);
		assertEquals("13899990000", text(detail, "p_phone"));
		assertEquals("M20001", text(detail, "p_card"));
	}

	@Test
	public void aPatientDeletedMeanwhileIsNotReportedDeletedAndItsUnloadedDetailKeepsOpen() {
		Activity personal = personal();
		Activity list = patients(personal);
		Activity detail = detail(list, 1);
		// 李四 is deleted from a second list meanwhile
		Activity other = patients(personal);
		ListView lv = (ListView) view(other, "patient_name_list");
		await(() -> lv.getAdapter() != null && lv.getChildCount() == 2);
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 1);
		confirm();
		await(() -> lv.getAdapter().getCount() == 1);
		// The detail screen still holds 李四, who is already deleted, so the server answers 就诊人不存在
		// and the screen stays open.
		click(detail, "patient_del_button");
		confirm();
		await(() -> "就诊人不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.isFinishing());

		// the first list still shows 李四, whose detail no longer loads
		int toasts = ShadowToast.shownToastCount();
		ListView stale = (ListView) view(list, "patient_name_list");
		stale.performItemClick(stale.getChildAt(1), 1, 1);
		Activity unloaded = next(list);
		// Opening the stale row shows a toast when its detail fails to load. Neither delete nor
		// save then finishes the screen.
		await(() -> ShadowToast.shownToastCount() > toasts);
		click(unloaded, "patient_del_button");
		type(unloaded, "p_name", "李四");
		type(unloaded, "p_phone", "13811112222");
		type(unloaded, "p_id", "110101199003031218");
		click(unloaded, "header_right_Image");
		assertFalse(unloaded.isFinishing());
	}

	/** Saves a patient whose ID is of another length than 18 and ends in a letter: the server refuses it. */
	private static void idRefused(Activity add, String save) {
		type(add, "p_name", "王五");
		type(add, "p_phone", "13811112222");
		type(add, "p_id", "1101011990030312X");
		// The save button's id is passed in because it differs between the default mode and
		// patient_mode 2.
		click(add, save);
		await(() -> "请输入正确的身份证号码".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
	}

	@Test
	public void anIdOfAnotherLengthEndingInALetterIsRefusedByTheServer() {
		Activity list = patients(personal());
		click(list, "header_right_text");
		idRefused(next(list), "header_right_Image");
	}

	@Test
	public void anIdOfAnotherLengthEndingInALetterIsRefusedByTheServerInPatientMode2() {
		// The config value is changed before signing in, so every screen opened afterwards uses
		// patient mode 2, where adding is behind header_right_button.
		Ioc.getIoc().setConfigValue("patient_mode", "2");
		Activity list = patients(personal());
		click(list, "header_right_button");
		idRefused(next(list), "header_right_button");
	}

	@Test
	public void anEmptyNameIsCaughtBeforeAnythingIsSent() {
		Activity list = patients(personal());
		click(list, "header_right_text");
		Activity add = next(list);
		type(add, "p_phone", "13811112222");
		type(add, "p_id", "110101199003031218");
		click(add, "header_right_Image");
		// The toast is read without waiting, so the empty-name check runs on the click itself,
		// before any request is sent.
		assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	/**
	 * Set by cardScreen so the card tests can reopen the patient list from the same 个人中心 screen.
	 */
	private Activity personal;

	/** Patient mode 2: adds a patient through 就诊人管理's 新增 and returns the card screen it leads to. */
	private Activity cardScreen(String name, String phone, String id) {
		Ioc.getIoc().setConfigValue("patient_mode", "2");
		personal = personal();
		Activity list = patients(personal);
		click(list, "header_right_button");
		Activity add = next(list);
		assertEquals("13800000000", text(add, "p_phone"));
		type(add, "p_name", name);
		type(add, "p_phone", phone);
		type(add, "p_id", id);
		// In mode 2, saving the new patient leads to the card screen instead of returning to the
		// list.
		click(add, "header_right_button");
		Activity card = next(add);
		// The card-type spinner gets its adapter only after loading, so the card screen is
		// returned ready for input.
		await(() -> ((Spinner) view(card, "card_type")).getAdapter() != null);
		return card;
	}

	private static String find(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void aHospitalCardIsBoundToANewPatientAfterTheSmsCheck() {
		Activity card = cardScreen("李四", "13700000000", "110101200001011238");
		type(card, "card_type_label", "M10003");
		click(card, "header_right_button");
		Activity auth = next(card);
		assertEquals("13700000000", text(auth, "phoneno"));
		click(auth, "get_code");
		await(() -> server.lastSmsCode("13700000000") != null);
		String code = server.lastSmsCode("13700000000");
		// The wrong code is chosen to differ from the real one: if the server sent 123456, 654321
		// is typed, otherwise 123456.
		type(auth, "code_num", code.equals("123456") ? "654321" : "123456");
		click(auth, "goto_authenticate");
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(auth.isFinishing());
		type(auth, "code_num", code);
		click(auth, "goto_authenticate");
		await(auth::isFinishing);
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());

		ListView lv = (ListView) view(patients(personal), "manager_patient_list");
		await(() -> lv.getAdapter() != null);
		// Row 2 is built through the adapter's getView, so it does not depend on how many rows the
		// ListView has laid out.
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("李四 就诊卡：M10003", find(row, R.id.manager_patient_name) + " " + find(row, R.id.manager_patient_card) + find(row, R.id.manager_patient_card_text));
		// The confirm image on the new patient's row is visible once the card is bound.
		assertEquals(View.VISIBLE, row.findViewById(R.id.manager_patient_confirm_imaage).getVisibility());
	}

	@Test
	public void aCardWhosePhoneDiffersFromTheHospitalRecordShowsTheFailDialog() {
		Activity card = cardScreen("李四", "13800000000", "110101200001011238");
		type(card, "card_type_label", "M10002");
		click(card, "header_right_button");
		await(() -> ShadowDialog.getLatestDialog() instanceof AuthenticateFailDialog);
		// The entered phone 13800000000 differs from the one on record for card M10002, so the
		// fail dialog is shown and the card screen stays open.
		assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.fail_text).startsWith("该就诊人手机号与医院建档预留手机号不一致"));
		assertFalse(card.isFinishing());
	}
}
