/*
 * Walks the triage, self description, patient list, health encyclopaedia, favourites, preventive
 * record and unfinished tiles against the test server. home keeps the home activity in main, from
 * which myFavourites later reopens the profile, so a test must call home or signedIn before it.
 * bodyPart taps the body picture with synthetic touches and takes the first part offered, pick
 * taps a row once a list holds an exact count, and rows reads a list's texts for comparison. Tests
 * that stop the server do so between two steps, so only the later request fails.
 */
package com.wellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.activity.UnderConstructionActivity;
import com.wellebex.activity.diagnose.BodyPartDialog;
import com.wellebex.activity.diagnose.SicknessDetailForSymptomActivity;
import com.wellebex.activity.healthdoctor.MyPatientDetail;
import com.wellebex.activity.healthpedia.HealthpediaActivity;
import com.wellebex.activity.newregister.RegDepartmentScheduleActivity;
import com.wellebex.activity.user.UserSigninActivity;
import com.wellebex.zeryy.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TriageAndKnowledgeTest extends AppTest {

	/**
	 * Set by home and signedIn and read by myFavourites, so it must be set before the favourites
	 * list is opened.
	 */
	private Activity main;

	private Activity home() {
		return main = launchHome();
	}

	/** Signs in as the server's user from the home screen. */
	private Activity signedIn() {
		home();
		click(main, "mui_profile");
		// signIn follows the profile tap, and main, still the home screen, is returned.
		signIn(main);
		return main;
	}

	private static Activity tile(Activity main, String id) {
		click(main, id);
		return next(main);
	}

	private static void type(Activity a, String id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	/** The texts of the list's rows (view rowText in each), once it shows count rows. */
	private static String rows(Activity a, String listId, int rowText, int count) {
		ListView list = (ListView) view(a, listId);
		// Waits for the exact count, then binds each row with a fresh view and reads the given
		// text view.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < count; i++) {
			b.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(rowText)).getText()).append(' ');
		}
		// Texts are joined by single spaces with the ends trimmed, e.g. rows A and B give "A B"; a
		// count of 0 gives "".
		return b.toString().trim();
	}

	private static Activity pick(Activity a, String listId, int count, int row) {
		AdapterView<?> list = (AdapterView<?>) view(a, listId);
		// Works for any AdapterView, so for grids as well as lists, and waits for an exact count
		// before tapping the row.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		pass(1000);
		shadowOf(list).performItemClick(row);
		return next(a);
	}

	/** Picks the crowd, taps the body picture at a height (share of the picture) and chooses the first part offered. */
	private static Activity bodyPart(Activity checker, String crowd, float height) {
		click(checker, crowd);
		View body = view(checker, "symptom_checker_body");
		// Taps halfway across and at the given share of the picture's height; e.g. a picture 1000
		// pixels high tapped at 0.6 is hit at y 600.
		float x = body.getWidth() / 2f, y = body.getHeight() * height;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap, not a drag.
		body.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		body.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		pass(1000);
		// The part dialog shows after the tap is handled, so the wait is for a BodyPartDialog that
		// is showing, not only created.
		await(() -> ShadowDialog.getLatestDialog() instanceof BodyPartDialog && ShadowDialog.getLatestDialog().isShowing());
		ListView parts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_body_part);
		shadowOf(parts).performItemClick(0);
		return next(checker);
	}

	/** From the home grid's 智能导诊: man, abdomen, 腹痛, 急性胃炎. */
	private Activity sickness(Activity main) {
		// 0.6 of the body's height is where these tests tap for the abdomen.
		Activity symptoms = bodyPart(tile(main, "mui_module_goodbirth"), "symptom_checker_man", 0.6f);
		Activity sick = pick(symptoms, "symptom_list_list", 1, 0);
		Activity detail = pick(sick, "symptom_list_list", 1, 0);
		assertEquals(SicknessDetailForSymptomActivity.class, detail.getClass());
		// The address comes from a further request, so it is awaited before the detail is
		// returned.
		await(() -> text(detail, "sickness_detail_address_display").equals("地址：门诊楼2楼B区"));
		return detail;
	}

	@Test
	public void triageLeadsFromABodyPartToTheSicknessAndItsDepartmentsSchedule() {
		Activity detail = sickness(home());
		assertEquals("科室：消化内科门诊", text(detail, "sickness_detail_department_display"));
		click(detail, "btn_hospitalregister");
		Activity schedule = next(detail);
		assertEquals(RegDepartmentScheduleActivity.class, schedule.getClass());
		assertEquals("门诊楼2楼B区", text(schedule, "dep_schedule_location_text"));
		// The department's schedule counts as loaded once its list has an adapter.
		await(() -> ((ListView) view(schedule, "dep_schedule_scroll_list")).getAdapter() != null);
	}

	@Test
	public void selfDescriptionOpensNothingWhenTheDepartmentLookupFailed() {
		Activity symptoms = bodyPart(tile(home(), "mui_module_goodbirth"), "symptom_checker_man", 0.6f);
		Activity sick = pick(symptoms, "symptom_list_list", 1, 0);
		// Stopping the server here lets the sickness list load but makes the detail's department
		// lookup fail.
		server.stop();
		Activity detail = pick(sick, "symptom_list_list", 1, 0);
		await(() -> detail.getString(R.string.request_fail).equals(ShadowToast.getTextOfLatestToast()));
		click(detail, "btn_self_desc");
		// With no department found, the self description button starts nothing.
		assertNull(shadowOf(detail).peekNextStartedActivity());
	}

	/** 自述病情 of the sickness screen: the patient list, showing the given names. */
	private static Activity patients(Activity detail, String names) {
		click(detail, "btn_self_desc");
		Activity list = next(detail);
		// The expected count is the number of space-separated names, so a name must not contain a
		// space.
		assertEquals(names, rows(list, "patient_name_list", R.id.patient_name, names.split(" ").length));
		return list;
	}

	@Test
	public void aSelfDescriptionIsSavedForThePatientAndReadBack() {
		Activity detail = sickness(signedIn());
		// Picks the second patient, whose description is empty at first.
		Activity desc = pick(patients(detail, "张三 李四"), "patient_name_list", 2, 1);
		// A dialog shows while the saved description is fetched, and the fields are read only once
		// it closes.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", text(desc, "et_symptom"));
		type(desc, "et_now_sickness", "胃炎");
		type(desc, "et_allergy", "青霉素");
		type(desc, "et_symptom", "上腹痛两天");
		type(desc, "et_morbidity_time", "两天前");
		click(desc, "btn_submit_desc");
		await(desc::isFinishing);
		// Saving finishes the screen and shows a success toast.
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		Activity again = pick(patients(detail, "张三 李四"), "patient_name_list", 2, 1);
		// The fields fill from the server's reply, so the second visit waits for the symptom field
		// before comparing all four.
		await(() -> text(again, "et_symptom").length() > 0);
		assertEquals("胃炎 青霉素 上腹痛两天 两天前", text(again, "et_now_sickness") + " " + text(again, "et_allergy") + " "
				+ text(again, "et_symptom") + " " + text(again, "et_morbidity_time"));
	}

	@Test
	public void aPatientAddedFromTheListShowsByNameAndCanBeDeletedThere() {
		Activity detail = sickness(signedIn());
		Activity list = patients(detail, "张三 李四");
		click(list, "header_right_button");
		Activity add = next(list);
		type(add, "p_name", "王五");
		type(add, "p_phone", "13811112222");
		type(add, "p_id", "110101199003031218");
		// The header image saves the new patient; the finished screen's result is handed to the
		// list by hand, which then shows three names.
		click(add, "header_right_Image");
		await(add::isFinishing);
		shadowOf(list).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertEquals("张三 李四 王五", rows(list, "patient_name_list", R.id.patient_name, 3));
		ListView lv = (ListView) view(list, "patient_name_list");
		// The long press goes straight to the listener for row 2, the new patient, with no row
		// view.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 2);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The confirmation names the patient to delete.
		assertEquals("是否要删除就诊人:王五信息？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the positive button the list drops back to two rows, and reopening the list shows
		// the same two.
		await(() -> lv.getAdapter().getCount() == 2);
		patients(detail, "张三 李四");
	}

	/** Waits for the text, then lets replies still under way arrive (the article asks its favourite state twice). */
	private static void await(Activity a, String id, String text) {
		await(() -> text.equals(text(a, id)));
		// The 500 ms are measured on the wall clock, not the app's clock.
		long end = System.currentTimeMillis() + 500;
		await(() -> System.currentTimeMillis() > end);
	}

	private static Activity myFavourites(Activity main, int count) {
		click(main, "mui_profile");
		Activity my = next(main);
		// Signed in, the profile screen opens the list of favourite articles.
		click(my, "fragment_my_knowledge_layout");
		Activity list = next(my);
		// The count must match exactly, so a list from before an add or remove keeps the wait
		// going.
		await(() -> ((ListView) view(list, "knowledge_article_list")).getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void anEncyclopediaArticleIsAddedToMyFavouritesAndRemovedFromThere() {
		Activity boards = tile(signedIn(), "mui_module_healthpedia");
		// Board 1 of the five has one article, whose tap opens the article screen.
		Activity article = pick(pick(boards, "knowledge_grid", 5, 1), "knowledge_article_list", 1, 0);
		assertEquals(HealthpediaActivity.class, article.getClass());
		assertEquals("高血压", text(article, "header_title_text"));
		String content = text(article, "healthpedia_content");
		// The content begins with the title and a blank line before the text.
		assertTrue(content.startsWith("高血压\n\n以体循环动脉压增高为主要特征的临床综合征。"));
		// The button reads 收藏 while the article is not a favourite and 取消收藏 once it is; each tap
		// flips it after the server answers.
		await(article, "header_right_text", "收藏");
		click(article, "header_right_text");
		await(article, "header_right_text", "取消收藏");
		assertEquals("添加收藏成功！", ShadowToast.getTextOfLatestToast());

		// The favourite list now holds the article, and opening it from there shows the same
		// content.
		Activity mine = pick(myFavourites(main, 1), "knowledge_article_list", 1, 0);
		assertEquals(content, text(mine, "healthpedia_content"));
		await(mine, "header_right_text", "取消收藏");
		click(mine, "header_right_text");
		await(mine, "header_right_text", "收藏");
		assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
		// Removing the favourite empties the list.
		myFavourites(main, 0);
	}

	@Test
	public void aPreventiveHealthRecordOpensFromTheListOfMyPatients() {
		Activity list = tile(signedIn(), "mui_module_zhiweibing");
		// The header button is visible on this list.
		assertEquals(View.VISIBLE, view(list, "header_right_button").getVisibility());
		// Rows use the platform's one-line layout, so the names are in android.R.id.text1.
		assertEquals("张三 李四", rows(list, "lv_often", android.R.id.text1, 2));
		Activity record = pick(list, "lv_often", 2, 1);
		assertEquals(MyPatientDetail.class, record.getClass());
		// The record of the second patient shows name, sex and phone, each with its label.
		assertEquals("姓名：李四 性别：女 电话：13900000000", text(record, "my_patient_name") + " " + text(record, "my_patient_sex") + " "
				+ text(record, "my_patient_phone"));
	}

	@Test
	public void theHealthArchiveAndCardRechargeTilesOpenThePageUnderConstruction() {
		Activity main = home();
		// Both tiles must lead to the same page.
		for (String id : new String[] { "mui_module_health_archive", "mui_module_card_recharge" }) {
			Activity page = tile(main, id);
			assertEquals(UnderConstructionActivity.class, page.getClass());
			assertEquals("正在建设中", text(page, "header_title_text"));
			ArrayList<View> shown = new ArrayList<View>();
			// findViewsWithText matches views whose text contains the phrase, ignoring case, and
			// exactly one view must show it.
			page.getWindow().getDecorView().findViewsWithText(shown, "该模块正在建设中，敬请期待", View.FIND_VIEWS_WITH_TEXT);
			assertEquals(1, shown.size());
		}
	}

	/** The symptoms offered for a body part follow the crowd picked on the body screen. */
	@Test
	public void theCrowdPickedDecidesTheSymptomsOffered() {
		Activity checker = tile(home(), "mui_module_goodbirth");
		// The same checker is reused, with the crowd tapped before each body tap; at the same
		// height a woman is offered other symptoms than a man.
		assertEquals("腹痛 停经", symptoms(bodyPart(checker, "symptom_checker_woman", 0.6f), 2));
		assertEquals("腹痛", symptoms(bodyPart(checker, "symptom_checker_man", 0.6f), 1));
		// A tap near the top, at 0.1 of the height, offers other symptoms than the abdomen.
		assertEquals("头痛 发热", symptoms(bodyPart(checker, "symptom_checker_man", 0.1f), 2));
	}

	private static String symptoms(Activity list, int count) {
		return rows(list, "symptom_list_list", R.id.item_symptom_list_name_text, count);
	}

	@Test
	public void signedOutTheFavouriteButtonLeadsToSignIn() {
		Activity boards = tile(home(), "mui_module_healthpedia");
		Activity article = pick(pick(boards, "knowledge_grid", 5, 0), "knowledge_article_list", 1, 0);
		assertTrue(text(article, "healthpedia_content").startsWith("秋冬季节气温变化大"));
		// After recreation the text must load again and the frame must hold one child, not a
		// second copy.
		Activity rotated = recreated(article);
		await(() -> text(rotated, "healthpedia_content").startsWith("秋冬季节气温变化大"));
		assertEquals(1, ((ViewGroup) view(rotated, "frame_healthpedia")).getChildCount());
		// Signed out, the favourite button opens sign-in instead of saving.
		click(article, "header_right_text");
		assertEquals(UserSigninActivity.class, next(article).getClass());
	}
}
