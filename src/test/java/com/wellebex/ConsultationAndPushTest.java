/*
 * Drives the consultation and push-message flows end to end against the server from AppTest,
 * through its launch, next, click and await helpers. Each test starts at the home screen, signed
 * in through signIn or signUp or left signed out, and reaches each further screen by launching the
 * intent the current one started last. Rows are checked through shown, which flattens a row's
 * visible texts into a "|"-separated string, after rows has waited for an exact count. Coming back
 * to a screen is simulated by resume, which pauses and resumes the activity so its own pause and
 * resume code runs again. Some tests stop the server midway, so later lists can only be filled
 * from the app's local store.
 */
package com.wellebex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.wellebex.activity.MainActivity;
import com.wellebex.activity.consulation.ConsultationDetailActivity;
import com.wellebex.activity.depart.DoctorBriefActivity;
import com.wellebex.medclientuikit.listview.PullToRefreshListView;
import com.wellebex.zeryy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ConsultationAndPushTest extends AppTest {

	/**
	 * The profile tab starts the sign-in screen, which signIn then picks up with next from the
	 * home screen.
	 */
	private static MainActivity signedIn() {
		MainActivity main = launchHome();
		click(main, "mui_profile");
		signIn(main);
		return main;
	}

	private static AbsListView list(Activity a, String id) {
		return (AbsListView) view(a, id);
	}

	/**
	 * Waits for an adapter that reports exactly count rows, so a list still at an earlier size
	 * keeps the wait going until the ten-second timeout; the 100 ms pass then runs delayed work so
	 * that children exist before getChildAt is used.
	 */
	private static AbsListView rows(AbsListView l, int count) {
		await(() -> l.getAdapter() != null && l.getCount() == count);
		pass(100);
		return l;
	}

	/**
	 * pos is an adapter position, but getChildAt counts only children on screen, so the first
	 * visible position is subtracted: with row 5 at the top, pos 7 is child 2. The one-second pass
	 * keeps the tap from being a double tap, and the idle runs what the click posted.
	 */
	private static void item(AbsListView l, int pos) {
		await(() -> l.getAdapter() != null && l.getCount() > pos);
		pass(1000);
		l.performItemClick(l.getChildAt(pos - l.getFirstVisiblePosition()), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts a view shows, each followed by "|". */
	private static String shown(View v) {
		// A text view counts only while isShown, that is, while it and all its ancestors are
		// visible, so hidden labels drop out; for a row showing "A" beside a hidden label the
		// result is "A|".
		if (v instanceof TextView)
			return v.isShown() ? ((TextView) v).getText() + "|" : "";
		String s = "";
		// Views that are neither text views nor groups give the empty string, since the loop
		// condition fails at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += shown(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** Pulls the list down from its top and lets go. */
	private static void pull(View v) {
		// All four events share one down and event time; y goes 10, 100, 400, 400 at x 100, a
		// downward drag of 390 pixels that is released at the end.
		long t = SystemClock.uptimeMillis();
		int[][] moves = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_MOVE, 400 },
				{ MotionEvent.ACTION_UP, 400 } };
		// Events go straight to dispatchTouchEvent; the idle afterwards runs whatever the release
		// posted to the main thread.
		for (int[] m : moves)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Leaves the screen and comes back to it. */
	private static void resume(Activity a) {
		// Robolectric sets this private field when it builds the activity; calling pause then
		// resume through it runs the activity's own onPause and onResume, as when leaving and
		// coming back.
		Instrumentation in = ReflectionHelpers.getField(a, "mInstrumentation");
		in.callActivityOnPause(a);
		in.callActivityOnResume(a);
	}

	/**
	 * Sending goes through click, so it waits a second first; a test sends a single space to get
	 * the empty-content toast.
	 */
	private static void send(Activity detail, String text) {
		((EditText) view(detail, "consultation_detail_input")).setText(text);
		click(detail, "consultation_detail_send_button");
	}

	/**
	 * Starts signed out, so the first tap on 关注 opens the sign-in screen, which signIn completes
	 * from the doctor's screen; after that the button text toggles between 取消关注 and 关注 as the
	 * server answers.
	 */
	@Test
	public void expertConsultationFromTheGridShowsInMyConsultations() {
		MainActivity main = launchHome();
		click(main, "mui_module_cancer");
		Activity deps = next(main);
		item((GridView) view(deps, "cate_grid"), 0);
		Activity docs = next(deps);
		click(docs, "header_right_button");
		assertEquals("擅长高血压、冠心病的规范诊治。", text(next(docs), "dep_document"));
		// The doctor grid is taken as the second child of the hospital view's parent, its first
		// row opening the doctor's screen.
		item((GridView) ((ViewGroup) view(docs, "hospital").getParent()).getChildAt(1), 0);
		Activity brief = next(docs);
		assertEquals(DoctorBriefActivity.class, brief.getClass());
		assertEquals("王建国|主任医师|心血管内科门诊|挂号费：￥50.00元|", shown((View) view(brief, "cate_name").getParent()));
		// signed out, 关注 asks for sign-in first
		click(brief, "header_right_button");
		signIn(brief);
		click(brief, "header_right_button");
		await(() -> "取消关注".equals(text(brief, "header_right_button")));
		click(brief, "header_right_button");
		await(() -> "关注".equals(text(brief, "header_right_button")));
		assertEquals("取消关注成功！", ShadowToast.getTextOfLatestToast());

		click(brief, "register_consultation");
		Activity rooms = next(brief);
		rows(list(rooms, "consultation_list_view"), 1);
		click(rooms, "consultation_list_start_button");
		Activity detail = next(rooms);
		send(detail, " ");
		assertEquals("请输入咨询内容", ShadowToast.getTextOfLatestToast());
		send(detail, "医生您好，最近胸闷");
		AbsListView said = rows(list(detail, "consultation_detail_list_view"), 1);
		// Only the first two characters are compared: "我" and the separator shown adds, marking
		// the message as the user's own.
		assertEquals("我|", shown(said.getChildAt(0)).substring(0, 2));

		click(main, "mui_messages");
		Activity messages = next(main);
		click(messages, "dynamicmessage_myconsultation");
		// the local store holds the new room only, so the server's older room is not listed
		String[] room = shown(rows(list(next(messages), "my_consultation_list_view"), 1).getChildAt(0)).split("\\|");
		assertEquals("王建国", room[0]);
		assertEquals("医生您好，最近胸闷", room[2]);
	}

	/**
	 * The single room first comes from the server; after a reply is sent the list grows from 2 to
	 * 3 rows, then the server is stopped and the list screen resumed, so its row must come from
	 * the local store and show the reply.
	 */
	@Test
	public void myConsultationsComeFromTheServerThenFromTheLocalStore() {
		MainActivity main = signedIn();
		click(main, "mui_messages");
		Activity messages = next(main);
		click(messages, "dynamicmessage_myconsultation");
		Activity my = next(messages);
		AbsListView rooms = rows(list(my, "my_consultation_list_view"), 1);
		assertEquals("复查结果正常，继续按时服药。", shown(rooms.getChildAt(0)).split("\\|")[2]);
		item(rooms, 0);
		Activity detail = next(my);
		assertEquals(ConsultationDetailActivity.class, detail.getClass());
		AbsListView said = rows(list(detail, "consultation_detail_list_view"), 2);
		assertEquals("王建国", shown(said.getChildAt(1)).split("\\|")[0]);
		send(detail, "好的，谢谢");
		rows(said, 3);
		server.stop();
		resume(my);
		assertEquals("好的，谢谢", shown(rows(rooms, 1).getChildAt(0)).split("\\|")[2]);
	}

	/** Signs a new user up through 注册 of the sign-in screen, which signs them in. */
	private void signUp(MainActivity main, String phone) {
		// Goes sign-in, verify, sign-up; all three sign-up fields get the same text so the
		// nickname, password and confirmation agree.
		click(main, "mui_profile");
		Activity signin = next(main);
		click(signin, "user_signin_signup_layout");
		Activity verify = next(signin);
		((EditText) view(verify, "user_verify_phone_edit")).setText(phone);
		click(verify, "user_verify_getcode_button");
		// The code request runs off the main thread, so the wait polls until the server has
		// recorded a code for the phone before it is read back.
		await(() -> server.lastSmsCode(phone) != null);
		((EditText) view(verify, "user_verify_code_edit")).setText(server.lastSmsCode(phone));
		click(verify, "user_verify_next_button");
		Activity signup = next(verify);
		for (String id : new String[] { "user_signup_nickname_edit", "user_signup_password_edit", "user_signup_confirm_edit" })
			((EditText) view(signup, id)).setText("abc123");
		click(signup, "user_signup_signup_button");
		await(signup::isFinishing);
	}

	/**
	 * Opens 我的咨询 twice for a new user with no rooms, and checks both screens show the empty image;
	 * after the seeded user signs in, resuming each must show one row and hide that image.
	 */
	@Test
	public void myConsultationsShowTheRoomsThatComeAfterAnEmptyList() {
		MainActivity main = launchHome();
		signUp(main, "13700000001");
		click(main, "mui_messages");
		Activity messages = next(main);
		click(messages, "dynamicmessage_myconsultation");
		Activity fromServer = next(messages);
		// The one-second wait inside click keeps this second tap from being dropped as a double
		// tap, so a second screen opens.
		click(messages, "dynamicmessage_myconsultation");
		Activity fromStore = next(messages);
		await(() -> view(fromServer, "my_consultation_img_no_data").getVisibility() == View.VISIBLE
				&& view(fromStore, "my_consultation_img_no_data").getVisibility() == View.VISIBLE);
		// the seeded user, who has a room on the server, signs in in their stead
		click(main, "mui_profile");
		// The profile tab, now signed in, starts the screen with the sign-out button; once signed
		// out, the tab opens the sign-in screen again for signIn.
		click(next(main), "fragment_my_signout_button");
		click(main, "mui_profile");
		signIn(main);
		resume(fromServer);
		assertEquals(View.VISIBLE, rows(list(fromServer, "my_consultation_list_view"), 1).getVisibility());
		assertEquals(View.GONE, view(fromServer, "my_consultation_img_no_data").getVisibility());
		// the room is in the local store now
		resume(fromStore);
		assertEquals(View.VISIBLE, rows(list(fromStore, "my_consultation_list_view"), 1).getVisibility());
		assertEquals(View.GONE, view(fromStore, "my_consultation_img_no_data").getVisibility());
	}

	/**
	 * A pull fetches two pushes; the badge on the messages screen then shows 2 unread, 1 after the
	 * first is opened, and is hidden once the second is deleted; a second pull brings the
	 * no-new-messages toast and leaves one row.
	 */
	@Test
	public void pushMessagesAreFetchedReadAndDeletedWithTheUnreadBadge() {
		MainActivity main = signedIn();
		click(main, "mui_messages");
		Activity messages = next(main);
		click(messages, "dynamicmessage_mymessage");
		Activity start = next(messages);
		PullToRefreshListView pushes = (PullToRefreshListView) view(start, "push_list_listview");
		pull(pushes);
		AbsListView lv = rows(pushes.getRefreshableView(), 2);
		// The replaceAll removes each shown text starting with four digits and a hyphen, with its
		// separator, so only the title and body are compared.
		assertEquals("就诊叫号提醒通知|您预约的心血管内科门诊已经到第12号|", shown(lv.getChildAt(0)).replaceAll("\\d{4}-.*?\\|", ""));
		resume(messages);
		assertEquals("2", text(messages, "dynamicmessage_mymessage_badge_number"));

		item(lv, 0);
		Activity detail = next(start);
		assertEquals("就诊叫号提醒通知|您预约的心血管内科门诊已经到第12号|", shown(view(detail, "fragment_content")).replaceAll("\\d{4}-.*?\\|", ""));
		// A read row's new marker becomes INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, lv.getChildAt(0).findViewById(R.id.item_push_list_new_image).getVisibility());
		resume(messages);
		assertEquals("1", text(messages, "dynamicmessage_mymessage_badge_number"));

		// The long press calls the listener directly with row 1; the positive button of the dialog
		// it shows deletes that push, and rows then waits for one row.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		rows(lv, 1);
		resume(messages);
		assertEquals(View.GONE, view(messages, "dynamicmessage_mymessage_badge").getVisibility());
		// both were confirmed to the server, which sends them no more
		pull(pushes);
		await(() -> "没有新消息！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, lv.getCount());
	}
}
