/*
 * Shows one doctor's details and lets the user follow or unfollow that doctor. renderContentView
 * reads the ids and the flag from the incoming json, then initData fetches the doctor by docId. A
 * successful response stores doctorDataNew and fills the views and the header favorite icon. The
 * header icon and the bottom button both act on doctorDataNew, so they depend on that response
 * having arrived. The follow toggle sends a delete or a post and then updates the local flag and
 * the icon together.
 */
package com.wellebex.activity.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.newregister.v2.ExpertScheduleActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.fragment.FlagImageView;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorDataNew;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_expert_detail)
public class ExpertDetailActivity extends HsBaseActivity {
	/**
	 * The injection framework fills these view fields from the layout, and clicks on
	 * expert_detail_btn are sent to click.
	 */
	@InjectAll
	Views vs;
	private DoctorDataNew doctorDataNew;
	private String docId;
	private String depId;
	private String secId;
	private String hosDistId;
	/**
	 * When flag is 2, the bottom button opens the schedule screen; any other value makes it close
	 * this screen.
	 */
	private int flag;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// Every value below is read from the json returned by parseToData, not from the raw json
		// that was passed in.
		json= CommonManager.parseToData(json); 
		secId = JsonUtils.getStr(json, "secId");
		depId = JsonUtils.getStr(json, "depId");
		hosDistId=JsonUtils.getStr(json,"hosDistId");
		flag = JsonUtils.getInt(json, "flag");
		docId = new DoctorDataNew(json).getDocId();
		// initData must run after docId is set, because the request carries docId.
		initData();
	}

	private void initData() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "docId", docId);
		// Request code 792 takes docId as its only parameter, and the response is parsed as a
		// single doctor.
		String url = UrlConfig.getRequestUrl(mThis, 792, json);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@SuppressWarnings("unused")
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				if (entity.isSuccessResult()) {
					// 抽取医生信息
					JSONObject json = entity.getResponse();
					// doctorDataNew stays null until this success branch runs, so the bottom button
					// does nothing before the response arrives or after a failed request.
					doctorDataNew = new DoctorDataNew(json);
					// 设置姓名
					vs.expert_detail_name.setText(doctorDataNew.getName());
					// 设置职称
					String title = doctorDataNew.getTitle() == null ? "" : doctorDataNew.getTitle();
					// A null title or level is replaced with an empty string so the text never
					// shows "null". For example, title "Chief" with a null level gives "Chief "
					// with a trailing space.
					String mediLevel = doctorDataNew.getMediLevel() == null ? "" : doctorDataNew.getMediLevel();
					vs.expert_detail_title.setText(title + " " + mediLevel);
					// 设置科室
					vs.expert_detail_dep.setText(doctorDataNew.getSectName());
					// 设置简介
					vs.expert_detail_resume_text.setText(doctorDataNew.getResume());
					vs.expert_detail_head_photo.setFlag(false);// 不加载标示图片
					// A loading drawable shows while the image loads, and the default doctor image
					// shows for an empty or failed URL. Images are cached in memory and on disk.
					DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_img_loading)
							.showImageForEmptyUri(R.drawable.image_default_doc).showImageOnFail(R.drawable.image_default_doc).cacheInMemory(true)
							.cacheOnDisk(true).considerExifParams(true).build();
					ImageLoader.getInstance().displayImage(doctorDataNew.getHeadPhoto(), vs.expert_detail_head_photo, options);// 设置图像
					// Only the exact value "Y" counts as followed; any other value, including
					// null, shows the unfollowed icon.
					if ("Y".equals(doctorDataNew.getUsStoreupFlag())) {
						setRightSecondButton(R.drawable.uikit_header_favorite);
					} else {
						setRightSecondButton(R.drawable.uikit_header_unfavorite);
					}
				} else {
					MessageUtils.showMessage(mThis, entity.getMessage());
				}
			}

			@SuppressWarnings("unused")
			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				// 失败信息
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}

	private void click(View view) {
		if (view == vs.expert_detail_btn) {
			// The schedule screen receives the doctor json plus hosDistId, sectId taken from the
			// doctor, and depId, which is sent under the key "deptId".
			if (flag==2) {
				if (doctorDataNew == null) {
					return;
				}
				JSONObject scheduleJson = doctorDataNew.toJson();
				JsonUtils.put(scheduleJson, "hosDistId", hosDistId);
				JsonUtils.put(scheduleJson, "sectId", doctorDataNew.getSectId());
				JsonUtils.put(scheduleJson, "deptId", depId);
				openActivity(makeStyle(ExpertScheduleActivity.class, mModuleType, doctorDataNew.getName(), "back", "返回", null, null), scheduleJson.toString());
			} else {
				finish();
			}
		}
	}

	/**
	 * Chooses the request from the current flag: "Y" sends a delete with code 1036, and any other
	 * value sends a post with code 1035 and the doctor json as the body. Both use id=docId as the
	 * URL parameter. The flag and the icon change only when the result succeeds, so a failed
	 * request leaves both as they were.
	 */
	@Override
	protected void clickRightImage(View view) {
		// 关注医生
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "id", docId);
		if ("Y".equals(doctorDataNew.getUsStoreupFlag())) {
			String url = UrlConfig.getRequestUrl(mThis, 1036, json);
			CloudUtils.sendDeleteRequest(url, true, mThis, new JsonResultHandler() {
				@SuppressWarnings("unused")
				@InjectHttpOk
				private void success(ResponseEntity entity) {
					if (entity.isSuccessResult()) {
						MessageUtils.showMessage(mThis, "取消关注成功！");
						doctorDataNew.setUsStoreupFlag("N");
						setRightSecondButton(R.drawable.uikit_header_unfavorite);
					} else {
						MessageUtils.showMessage(mThis, entity.getMessage());
					}
				}

				@SuppressWarnings("unused")
				@InjectHttpErr
				private void fail(ResponseEntity entity) {
					// 失败信息
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				}
			});
		} else {
			String url = UrlConfig.getRequestUrl(mThis, 1035, json);
			CloudUtils.sendPostRequest(url, doctorDataNew.toJson(), true, mThis, new JsonResultHandler() {
				@SuppressWarnings("unused")
				@InjectHttpOk
				private void success(ResponseEntity entity) {
					if (entity.isSuccessResult()) {
						MessageUtils.showMessage(mThis, "添加关注成功！");
						setRightSecondButton(R.drawable.uikit_header_favorite);
						doctorDataNew.setUsStoreupFlag("Y");
					} else {
						MessageUtils.showMessage(mThis, entity.getMessage());
					}
				}

				@SuppressWarnings("unused")
				@InjectHttpErr
				private void fail(ResponseEntity entity) {
					// 失败信息
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				}
			});
		}
	}

	/**
	 * Field names match the view ids in the layout, and only expert_detail_btn has a click
	 * binding.
	 */
	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button expert_detail_btn;
		// 专家名字
		private TextView expert_detail_name;
		// 科室名字
		private TextView expert_detail_dep;
		// 专家职称
		private TextView expert_detail_title;
		// 擅长文字
		private TextView expert_detail_goodat_text;
		// 专家简介
		private TextView expert_detail_resume_text;
		// 专家头像
		private FlagImageView expert_detail_head_photo;

	}
}
