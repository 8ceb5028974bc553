/*
 * Lists the doctors of one section in a grid, with the section taken from the incoming json.
 * initData fetches the doctors by sectId and installs an ExpertAdapter. Tapping a cell opens
 * ExpertDetailActivity with that doctor's json plus secId. Tapping the section header opens
 * DepartmentListActivity, and the header's right text opens SectionDescriptionActivity. Both of
 * those screens get the section json and a title cut to 10 characters.
 */
package com.wellebex.activity.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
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
import com.wellebex.activity.newregister.SectionDescriptionActivity;
import com.wellebex.adapter.ExpertAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorDataNew;
import com.wellebex.medclientengine.object.SectionData;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_expert_grid)
public class SectionExpertListActivity extends HsBaseActivity {
	private final static String TAG = SectionExpertListActivity.class.getName();
	@InjectAll
	Views vs;
	private SectionData sectionData;
	private List<DoctorDataNew> listDoc;
	private ExpertAdapter adapter;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		json= CommonManager.parseToData(json); 
		setRightText("科室介绍");
		// The sectionData built here supplies sectId for the request and for each doctor detail
		// screen, and sectName for the titles.
		sectionData = new SectionData(json);
		vs.expert_section_name.setText("查看" + sectionData.getSectName() + "下的门诊");
		initData();
	}

	private void initData() {
		JSONObject json = new JSONObject();
		// Only sectId carries a value; hosDistId and deptId are sent as empty strings with request
		// code 789.
		JsonUtils.put(json, "hosDistId", "");
		JsonUtils.put(json, "sectId", sectionData.getSectId());
		JsonUtils.put(json, "deptId", "");
		String url = UrlConfig.getRequestUrl(mThis, 789, json);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@SuppressWarnings("unused")
			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				// 失败信息
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}

			@SuppressWarnings("unused")
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				if (entity.isSuccessResult()) {
					// 抽取
					JSONObject json = entity.getResponse();
					listDoc =DoctorDataNew.parseToList(json);
					
					// An empty list shows a message and leaves the grid with no adapter, so no
					// cells can be clicked.
					if (listDoc != null && listDoc.size() == 0) {
						MessageUtils.showMessage(mThis, "该科室没有医生数据！");
					} else {
						// 设置Adapter
						adapter =new ExpertAdapter(listDoc);
						vs.expert_grid.setAdapter(adapter);
						vs.expert_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The item is read from the adapter built for this response, so
								// positions match the list that was just shown.
								DoctorDataNew doctorDataNew = adapter.getItem(position);
								JSONObject json = doctorDataNew.toJson();
								// secId is the key that ExpertDetailActivity reads for the section
								// id.
								JsonUtils.put(json, "secId", sectionData.getSectId());
								openActivity(makeStyle(ExpertDetailActivity.class, mModuleType, doctorDataNew.getName(), "back", "返回", null, null), json.toString());
							}
						});
					}
				} else {
					MessageUtils.showMessage(mThis, entity.getMessage());
				}

			}

		});

	}

	private void click(View view) {
		// 科室选择
		if (view == vs.expert_section_layout) {
			String sectName = sectionData.getSectName();
			// Names longer than 10 characters are cut. For example, a 12-character name becomes
			// its first 10 characters plus "...", which is 13 characters in all; a name of exactly
			// 10 characters stays as it is.
			if (sectName.length() > 10) {
				sectName = sectName.substring(0, 10) + "...";
			}
			openActivity(makeStyle(DepartmentListActivity.class, mModuleType, sectName, "back", "返回", null, null), sectionData.toJson().toString());
		}
	}

	/**
	 * Opens the section description with the full section json, using the same 10-character title
	 * rule as click.
	 */
	@Override
	protected void clickRightText(View view) {
		// 科室介绍
		JSONObject json = sectionData.toJson();
		String sectName = sectionData.getSectName();
		if (sectName.length() > 10) {
			sectName = sectName.substring(0, 10) + "...";
		}
		openActivity(makeStyle(SectionDescriptionActivity.class, mModuleType, sectName, "back", "返回", null, null), json.toString());
	}

	/**
	 * Clicks on expert_section_layout are sent to click; the other two fields are only bound to
	 * their views.
	 */
	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout expert_section_layout;
		// 科室名字
		private TextView expert_section_name;
		// 医生Grid
		private GridView expert_grid;
	}
}
