/*
 * Robolectric tests for the news, article, menu and drawer screens, run against a local
 * HospitalServer instance whose port appears in the expected links. The helpers launch the home
 * screen, open a list, wait with await for the server's rows, tap a row and take the started
 * screen with next. The article text is then read back from its container through shown. Drawer,
 * dialog and toast checks all act on the same MainActivity. The badge test depends on the
 * last-read time that AppConfig stores, which resume makes the home screen read again.
 */
package com.wellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.activity.MainActivity;
import com.wellebex.application.AppConfig;
import com.wellebex.dialog.MakeCallDialog;
import com.wellebex.dialog.UpgradeDialog;
import com.wellebex.zeryy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

import hospitalserver.HospitalServer;

public class NewsAndMenuTest extends AppTest {

	/** Picks the left drawer's item with that text. */
	private static void drawer(Activity main, String item) {
		// Every item whose text equals the given one is clicked, because the loop does not stop at
		// the first match. If nothing matches, nothing is clicked.
		ListView list = (ListView) view(main, "mui_leftdrawer");
		for (int i = 0; i < list.getCount(); i++)
			if (item.equals(list.getItemAtPosition(i))) {
				pass(1000);
				list.performItemClick(null, i, i);
				// Idling the main looper runs the work the click posted, so the caller's
				// next(main) can see the started screen.
				shadowOf(Looper.getMainLooper()).idle();
			}
	}

	/** Leaves the screen and comes back to it. */
	private static void resume(Activity a) {
		// The instrumentation is read from the activity's private mInstrumentation field so that
		// onPause and then onResume can be driven directly.
		// homeBadgeShowsOnlyNewsNewerThanTheLastRead relies on this to make the home screen
		// compare its badge against AppConfig again.
		Instrumentation in = ReflectionHelpers.getField(a, "mInstrumentation");
		in.callActivityOnPause(a);
		in.callActivityOnResume(a);
	}

	/** The last dialog shown, once a request's progress dialog has given way to it. */
	private static Dialog dialog() {
		// A ProgressDialog shown while the request runs would otherwise be returned as the latest
		// dialog, so the wait skips it.
		await(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Launches home, taps the tile with the given view id and returns the screen that tap started.
	 */
	private static Activity tile(String id) {
		MainActivity main = launchHome();
		click(main, id);
		return next(main);
	}

	/** Home → 动态消息 (its news entry marked new) → 医院动态, with the server's two news loaded. */
	private static Activity news() {
		MainActivity main = launchHome();
		await(() -> view(main, "mui_msg_badge").getVisibility() == View.VISIBLE);
		click(main, "mui_messages");
		Activity messages = next(main);
		// The badge text has a space on each side, and assertEquals compares it with those spaces.
		assertEquals(" New ", text(messages, "dynamicmessage_hospitalnews_badge_number"));
		click(messages, "dynamicmessage_hospitalnews");
		Activity list = next(messages);
		await(() -> ((ListView) view(list, "mediaarticle_list_listview")).getCount() == 2);
		return list;
	}

	private static Activity row(Activity list, ListView lv, int position) {
		pass(1000);
		// The same number is passed as both position and id.
		lv.performItemClick(null, position, position);
		return next(list);
	}

	/** The texts a view shows: those of its text views and the pages loaded into its web views. */
	private static String shown(View v) {
		// WebView is tested before the ViewGroup branch because it is itself a ViewGroup. The page
		// it loaded is returned as it is, with no separator.
		if (v instanceof WebView)
			return shadowOf((WebView) v).getLastLoadDataWithBaseURL().data;
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		// Children are visited depth first and their texts joined, so a title TextView "A"
		// followed by a body TextView "B" gives "A|B|". A view that is neither text nor group adds
		// "".
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += shown(((ViewGroup) v).getChildAt(i));
		return s;
	}

	private static String article(Activity detail) {
		ViewGroup box = (ViewGroup) view(detail, "mediaarticle_detail_container");
		// The article's views are added to the container only after it loads, so reading earlier
		// would return "".
		await(() -> box.getChildCount() > 0);
		return shown(box);
	}

	@Test
	public void hospitalNewsListsTheNewestLastAndOpensTextAndHtmlArticles() {
		Activity list = news();
		ListView lv = (ListView) view(list, "mediaarticle_list_listview");
		// Opening the list stores the newest news time as the last-read value, which is yesterday
		// at 09:30:00 on the server.
		assertEquals(LocalDate.now().minusDays(1) + " 09:30:00", AppConfig.getHospitalDynamicNewData(app));
		// Row 0 is a plain-text article, so the container holds two TextViews, title and body, and
		// no WebView.
		assertEquals("春季流感预防提示|春季是流感高发季节，请勤洗手、多通风，及时接种流感疫苗。|", article(row(list, lv, 0)));
		assertTrue(article(row(list, lv, 1)).contains("滨江院区新门诊楼正式启用"));
	}

	@Test
	public void homeBadgeShowsOnlyNewsNewerThanTheLastRead() {
		MainActivity main = launchHome();
		await(() -> view(main, "mui_msg_badge").getVisibility() == View.VISIBLE);
		// When the last-read time equals the newest news time, the badge hides. When it is a day
		// older, as set below, the badge returns, so only strictly newer news counts.
		AppConfig.setHospitalDynamicNewData(app, LocalDate.now().minusDays(1) + " 09:30:00");
		resume(main);
		await(() -> view(main, "mui_msg_badge").getVisibility() == View.GONE);
		AppConfig.setHospitalDynamicNewData(app, LocalDate.now().minusDays(2) + " 09:30:00");
		resume(main);
		await(() -> view(main, "mui_msg_badge").getVisibility() == View.VISIBLE);
	}

	@Test
	public void anArticleIsSharedThroughThePanelWithTheServersLink() {
		Activity list = news();
		Activity detail = row(list, (ListView) view(list, "mediaarticle_list_listview"), 1);
		click(detail, "header_right_button");
		ShadowAlertDialog panel = shadowOf((AlertDialog) dialog());
		panel.clickOnItem(5); // 微信
		String toast = ShadowToast.getTextOfLatestToast();
		// The shared text expected in the toast is the bracketed article title followed by the
		// share URL, which is built from the local server's port.
		assertTrue(toast, toast.contains("【医院滨江院区新门诊楼启用】http://127.0.0.1:" + server.getPort() + "/share/news/news1"));
	}

	@Test
	public void featuredTechniquesAndTheMedicalGuideOpenTheirArticlesTheGuideWithoutSharing() {
		MainActivity main = launchHome();
		click(main, "mui_module_special_doctor");
		Activity special = next(main);
		ListView lv = (ListView) view(special, "mediaarticle_list_listview");
		await(() -> lv.getCount() == 1);
		Activity detail = row(special, lv, 0);
		assertTrue(article(detail).contains("腹腔镜微创手术"));
		// The sharing button is visible for this list's article, in contrast to the guide's
		// article checked at the end.
		assertTrue(view(detail, "header_right_button").isShown());
		click(main, "mui_module_medical_guide");
		Activity guide = next(main);
		ListView gv = (ListView) view(guide, "mediaarticle_list_listview");
		await(() -> gv.getCount() == 2);
		// the newest guide has no picture, the other has one
		assertEquals(View.GONE, gv.getChildAt(0).findViewById(R.id.item_hospitalnewslist_image2).getVisibility());
		assertEquals(View.VISIBLE, gv.getChildAt(1).findViewById(R.id.item_hospitalnewslist_image2).getVisibility());
		detail = row(guide, gv, 0);
		assertEquals("住院办理须知|请携带身份证、医保卡和住院证到住院处办理入院手续。|", article(detail));
		assertFalse(view(detail, "header_right_button").isShown());
	}

	@Test
	public void physicalExamPackagesOpenFromTheirGrid() {
		Activity tj = tile("mui_module_tj");
		GridView grid = (GridView) view(tj, "knowledge_grid");
		await(() -> grid.getCount() > 0);
		// The pass before the tap matches the one the row and drawer helpers make before their
		// clicks.
		pass(1000);
		grid.performItemClick(null, 1, 1);
		assertTrue(article(next(tj)).contains("价格200元"));
	}

	@Test
	public void hospitalIntroductionShowsTheServersHospital() {
		Activity intro = tile("mui_module_specialdep");
		assertEquals("示例第一人民医院", text(intro, "hospital_intro_name_text"));
		assertEquals("三级甲等", text(intro, "hospital_intro_grade_text"));
		assertTrue(text(intro, "hospital_intro_intro_text").startsWith("示例第一人民医院是一所"));
	}

	@Test
	public void feedbackIsStoredByTheServerAndAnEmptyOneIsCaught() {
		MainActivity main = launchHome();
		drawer(main, "建议反馈");
		Activity feedback = next(main);
		click(feedback, "feedback_submit_button");
		// An empty submit only shows this toast and sends nothing; the server's opinions list is
		// checked only after the second submit.
		assertEquals("请输入您的意见或建议！", ShadowToast.getTextOfLatestToast());
		((EditText) view(feedback, "feedback_content_edit")).setText("挂号页面希望显示余号");
		click(feedback, "feedback_submit_button");
		// The screen finishes only after the request returns, so waiting for that makes the
		// server-side check below see the stored opinion.
		await(feedback::isFinishing);
		assertEquals("挂号页面希望显示余号", server.opinions().get(0).get("content").getAsString());
	}

	@Test
	public void aboutDisclaimerAndSettingsScreensOpenFromTheDrawer() {
		MainActivity main = launchHome();
		drawer(main, "关于我们");
		// Each drawer pick is made on the same home screen, and next(main) returns the screen
		// started by the latest pick.
		assertEquals("版本 1.0", text(next(main), "about_version_text"));
		drawer(main, "免责声明");
		WebView web = (WebView) view(next(main), "webview_statement");
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("不能代替医生的面诊和诊断"));
		drawer(main, "设置");
		assertEquals("设置", text(next(main), "header_title_text"));
	}

	@Test
	public void sharingTheAppShowsTheInvitationLinkFromTheShareServer() {
		MainActivity main = launchHome();
		drawer(main, "分享到");
		Activity friends = next(main);
		assertEquals("http://127.0.0.1:" + server.getPort() + "/share/app?usId=", text(friends, "friends_link_text"));
	}

	@Test
	public void upgradeCheckOffersTheNewestVersionOnlyToAnOlderApp() {
		MainActivity main = launchHome();
		drawer(main, "软件升级");
		await(() -> "客户端已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		// Lowering the installed versionCode to 0 in the shadow package manager makes the server's
		// version 1 newer, so the second check shows UpgradeDialog instead of the toast.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		drawer(main, "软件升级");
		AlertDialog dialog = (AlertDialog) dialog();
		assertTrue(dialog instanceof UpgradeDialog);
		assertEquals("发现新版本：1", shadowOf(dialog).getMessage().toString());
		// The positive button opens the download URL as an ACTION_VIEW intent, which is recorded
		// as the home screen's next started activity.
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:" + server.getPort() + "/share/app", view.getDataString());
	}

	@Test
	public void setServerSendsTheNextRequestsToTheNewHost() {
		// Port 0 lets the second server take any free port; it is stopped in finally even when an
		// assertion fails.
		HospitalServer other = HospitalServer.start(0);
		try {
			MainActivity main = launchHome();
			drawer(main, "设置服务器");
			Activity host = next(main);
			// The host screen is prefilled with the port currently in use, and its text is
			// replaced with the other server's port.
			assertEquals(String.valueOf(server.getPort()), text(host, "sethost_port_text"));
			((EditText) view(host, "sethost_port_text")).setText(String.valueOf(other.getPort()));
			click(host, "sethost_button");
			assertTrue(host.isFinishing());
			drawer(main, "建议反馈");
			Activity feedback = next(main);
			((EditText) view(feedback, "feedback_content_edit")).setText("测试");
			click(feedback, "feedback_submit_button");
			await(feedback::isFinishing);
			// Only the second server received the feedback, so the new port applies to requests
			// made after the setting is saved.
			assertEquals(1, other.opinions().size());
			assertTrue(server.opinions().isEmpty());
		} finally {
			other.stop();
		}
	}

	@Test
	public void hotlineDialsTheChosenNumber() {
		MainActivity main = launchHome();
		drawer(main, "热线电话");
		Dialog dialog = dialog();
		assertTrue(dialog instanceof MakeCallDialog);
		// Tapping this number in MakeCallDialog starts an ACTION_CALL intent with the tel: URI,
		// which the home screen records as its next started activity.
		dialog.findViewById(R.id.phone_no_work).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:0571-80000000", call.getDataString());
	}
}
