/*
 * Drives the account flows through the real screens. The helpers view, click, text, next, await
 * and launchHome, and the fields app and server, come from AppTest; type, signin, my, toast and
 * service are built on them here. SMS codes the app asked for are read back through
 * server.lastSmsCode. main holds the home screen so that profile can reopen from it. Tests that
 * need a signed-in user go through my, which signs in with password 123456 and checks that the
 * personal centre opens.
 */
package com.wellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.activity.StartActivity;
import com.wellebex.activity.user.UserSigninActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.manager.UserManager;
import com.wellebex.push.PushService;
import com.wellebex.zeryy.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: sign in, sign up by SMS, forgotten password, personal info, password, sign out. */
public class AccountTest extends AppTest {
	private static final String PHONE = "13800000000";
	private Activity main;

	/** The double-click guard keeps the last click's time across tests, while the clock starts again. */
	private Activity home() {
		return main = launchHome();
	}

	/** The screen the home screen's profile button opens: sign-in, or the personal centre once signed in. */
	private Activity profile() {
		// Home is launched only on the first call. Later calls click the same home screen again,
		// so each call opens a fresh screen.
		if (main == null) {
			home();
		}
		click(main, "mui_profile");
		return next(main);
	}

	private static void type(Activity activity, String id, String text) {
		((EditText) view(activity, id)).setText(text);
	}

	private static void signin(Activity signin, String phone, String password) {
		type(signin, "user_signin_account_edit", phone);
		type(signin, "user_signin_password_edit", password);
		click(signin, "user_signin_signin_button");
		// The test takes the sign-in screen finishing as a sign-in that succeeded.
		await(signin::isFinishing);
	}

	/** Signs the seeded user in and opens the personal centre. */
	private Activity my() {
		signin(profile(), PHONE, "123456");
		Activity my = profile();
		assertEquals(StartActivity.class, my.getClass());
		return my;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private String service(Intent intent) {
		// Resolves a started or stopped intent to its service class name, so it can be compared
		// with PushService.
		return app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
	}

	@Test
	public void signUpBySmsAndLandSignedIn() {
		Activity signin = profile();
		click(signin, "user_signin_signup_layout");
		Activity verify = next(signin);
		type(verify, "user_verify_phone_edit", "13700000001");
		click(verify, "user_verify_getcode_button");
		// The code exists only after the server records it for that phone. A wrong code is tried
		// first, then the real one.
		await(() -> server.lastSmsCode("13700000001") != null);
		type(verify, "user_verify_code_edit", "x");
		click(verify, "user_verify_next_button");
		await(() -> "输入的验证码错误，请重新获取！".equals(toast()));
		type(verify, "user_verify_code_edit", server.lastSmsCode("13700000001"));
		click(verify, "user_verify_next_button");
		Activity signup = next(verify);
		type(signup, "user_signup_nickname_edit", "新用户");
		type(signup, "user_signup_password_edit", "abc123");
		type(signup, "user_signup_confirm_edit", "abc123");
		click(signup, "user_signup_signup_button");
		await(signup::isFinishing);
		assertTrue(UserManager.isSignin(app));
		// Signing up must start PushService, as signing in does.
		assertEquals(PushService.class.getName(), service(shadowOf(app).getNextStartedService()));
		assertEquals(StartActivity.class, profile().getClass());
	}

	@Test
	public void signOutAndSignInAgain() {
		Activity my = my();
		click(my, "fragment_my_signout_button");
		// Sign-out finishes the personal centre at once, with no server wait, and must stop
		// PushService.
		assertTrue(my.isFinishing());
		assertFalse(UserManager.isSignin(app));
		assertEquals(PushService.class.getName(), service(shadowOf(app).getNextStoppedService()));
		Activity signin = profile();
		assertEquals(PHONE, text(signin, "user_signin_account_edit"));
		// The sign-in screen keeps the last phone number but not the password.
		assertEquals("", text(signin, "user_signin_password_edit"));
		signin(signin, PHONE, "123456");
		assertTrue(UserManager.isSignin(app));
	}

	@Test
	public void signinCatchesAnEmptyPasswordAndShowsTheServersRefusal() {
		Activity signin = profile();
		type(signin, "user_signin_account_edit", PHONE);
		click(signin, "user_signin_signin_button");
		// The empty password is refused before any request, so the toast is checked without await.
		assertEquals("请输入用户密码！", toast());
		type(signin, "user_signin_password_edit", "654321");
		click(signin, "user_signin_signin_button");
		await(() -> "用户名或密码错误".equals(toast()));
		assertFalse(signin.isFinishing());
		assertFalse(UserManager.isSignin(app));
	}

	@Test
	public void changePasswordThenSignInWithTheNewOne() {
		Activity my = my();
		click(my, "fragment_my_password_layout");
		Activity password = next(my);
		type(password, "user_password_old_edit", "000000");
		type(password, "user_password_new_edit", "654321");
		type(password, "user_password_confirm_edit", "654321");
		click(password, "user_password_submit_button");
		await(() -> "原密码错误".equals(toast()));
		type(password, "user_password_old_edit", "123456");
		click(password, "user_password_submit_button");
		await(password::isFinishing);
		click(my, "fragment_my_signout_button");
		// Signing out first makes the profile button open sign-in again, where the new password
		// must work.
		signin(profile(), PHONE, "654321");
		assertTrue(UserManager.isSignin(app));
	}

	@Test
	public void resetAForgottenPasswordAndSignInWithIt() {
		Activity signin = profile();
		click(signin, "user_signin_find_text");
		Activity find = next(signin);
		type(find, "user_find_phone_edit", PHONE);
		click(find, "user_find_getcode_button");
		await(() -> server.lastSmsCode(PHONE) != null);
		type(find, "user_find_code_edit", server.lastSmsCode(PHONE));
		type(find, "user_find_password_edit", "777777");
		type(find, "user_find_confirm_edit", "777777");
		click(find, "user_find_submit_button");
		Activity again = next(find);
		// The reset screen fills in the new password on a fresh sign-in screen, so it is submitted
		// without retyping.
		assertEquals("777777", text(again, "user_signin_password_edit"));
		click(again, "user_signin_signin_button");
		await(again::isFinishing);
		assertTrue(UserManager.isSignin(app));
	}

	@Test
	public void personalInfoKeepsASexChangedThroughTheDialog() {
		Activity my = my();
		click(my, "fragment_my_personal_layout");
		Activity personal = next(my);
		assertEquals("测试用户", text(personal, "user_personal_nickname_text"));
		assertEquals("男", text(personal, "user_personal_sex_text"));
		click(personal, "user_personal_sex_layout");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The lookup goes through the dialog, since its buttons are not in the activity's window.
		click(dialog.findViewById(R.id.dialog_sex_woman_button));
		await(() -> !dialog.isShowing());
		assertEquals("女", text(personal, "user_personal_sex_text"));
		click(my, "fragment_my_personal_layout");
		// Reopening the personal info shows the sex chosen in the dialog, read again when the new
		// screen is built.
		assertEquals("女", text(next(my), "user_personal_sex_text"));
	}

	@Test
	public void aRequestRefusedForWantOfASessionSignsInAgainAndIsReplayed() {
		Activity my = my();
		// Dropping every cookie loses the session. The next request must still load the nickname,
		// signing in again behind the scenes.
		CloudUtils.getCookieStore().removeAll();
		click(my, "fragment_my_personal_layout");
		assertEquals("测试用户", text(next(my), "user_personal_nickname_text"));
	}

	@Test
	public void aPasswordResetElsewhereSignsThisDeviceOut() throws Exception {
		Activity my = my();
		// another phone resets the password (519 and 520 need no session)
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(app, 519, new JSONObject().put("phone", PHONE)), false, app, null);
		await(() -> server.lastSmsCode(PHONE) != null);
		JSONObject reset = new JSONObject().put("phone", PHONE).put("code", server.lastSmsCode(PHONE)).put("password", "888888");
		CloudUtils.sendPostRequest(UrlConfig.getRequestUrl(app, 520, new JSONObject()), reset, false, app, null);
		// Waits for the code to be cleared, which this test takes as the sign that the reset was
		// done.
		await(() -> server.lastSmsCode(PHONE) == null);
		click(my, "fragment_my_personal_layout");
		// The next request on the old session must land on sign-in, show the reset toast and clear
		// the signed-in state.
		assertEquals(UserSigninActivity.class, next(my).getClass());
		assertEquals("您的密码已被重置，请重新登录", toast());
		assertFalse(UserManager.isSignin(app));
	}

	@Test
	public void myMessagesAskedForSignedOutOpenOnceSignedIn() {
		click(home(), "mui_messages");
		Activity messages = next(main);
		click(messages, "dynamicmessage_mymessage");
		Activity signin = next(messages);
		signin(signin, PHONE, "123456");
		// Signing in from the messages path must open the message list, checked by finding its
		// list view.
		view(next(signin), "push_list_listview");
	}
}
