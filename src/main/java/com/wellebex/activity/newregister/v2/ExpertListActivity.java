/*
 * Shows the doctors of one hospital section or clinic department, with a second tab holding the
 * section's description and a count of its sub-departments. renderContentView reads the incoming
 * JSON and picks a mode from flag: 1 for the clinic-introduction entry, any other value for the
 * section entry. It fills the description and then posts REQUEST to mHandler, which starts the
 * doctor-list request and, outside mode 1, the department-list request. The responses fill
 * listDoc, deptList and deptJson, which the adapter, the item click and click read later. Tapping
 * a doctor opens a schedule screen, directly in mode 1 or after fetching schedule data by docId
 * otherwise.
 */
package com.wellebex.activity.newregister.v2;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.fragment.FlagImageView;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorDataNew;
import com.wellebex.medclientengine.object.SectionData;
import com.wellebex.util.ViewHolder;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 专家列表
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_expert_list_common)
public class ExpertListActivity extends HsBaseActivity {

	/** 存放部分专家信息 */
	private List<DoctorDataNew> listDoc;

	/**
	 * Filled by the department-list response; only its size is used, in the count text.
	 */
	private List<DepartmentData> deptList;

	@InjectAll
	Views vs;

	/** 从科室列表跳转过来，通过 flag 区分 */
	private int flag = -1;
	/** 科室 id */
	private String deptId, hosDistId, sectId;
	/** 科室列表 json，需要传到科室列表 */
	private JSONObject deptJson;

	/**
	 * Set only when flag is not 1. requestDeptList and the dept_link branch of click dereference
	 * it, and neither runs in mode 1.
	 */
	private SectionData sectionData;
	/**
	 * Set only in mode 1, from the same JSON the screen was opened with.
	 */
	private DepartmentData departmentData;

	/**
	 * Rebuilt on every successful, non-empty doctor-list response.
	 */
	private ExpertAdapter adapter;
	private static final int REQUEST = 1;

	/**
	 * sendEmptyMessage queues the message, so both requests start on a later pass of the message
	 * loop, after renderContentView has returned.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST:
				requestExpertList();
				// The department request needs sectionData, which exists only outside mode 1.
				if (flag != 1) {// 从所二级列表跳转过来
					requestDeptList();
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void renderContentView(Bundle bundle, JSONObject json) {
		// json is replaced by the result of CommonManager.parseToData, and every key below is read
		// from that result.
		json = CommonManager.parseToData(json);
		hosDistId = JsonUtils.getStr(json, "hosDistId");
		flag = JsonUtils.getInt(json, "flag");
		if (flag == 1) {
			// Mode 1 hides the department link, so the dept_link branch of click cannot fire
			// there.
			vs.dept_link.setVisibility(View.GONE);
			vs.section_text.setText("门诊介绍");
			vs.section_name.setText("门诊介绍");
			departmentData = new DepartmentData(json);
			vs.section_description.setText(departmentData.getResume());
			// In mode 1 sectId comes straight from the JSON. The doctor-list request does not send
			// it, but it is forwarded to the schedule screen.
			sectId = JsonUtils.getStr(json, "sectId");
			deptId = departmentData.getDeptId();
		} else {
			sectionData = new SectionData(json);
			sectId = sectionData.getSectId();
			// 简介
			vs.section_description.setText(sectionData.getSectSummary());
			// No department applies in section mode, so an empty deptId is forwarded to the
			// schedule screens.
			deptId = "";
		}
		initData();
	}

	private void initData() {

		/* 获取所有专家列表 */
		mHandler.sendEmptyMessage(REQUEST);
	}

	/******************* 网络请求 ***************************************/

	/**
	 * 获取所有专家列表
	 */
	private void requestExpertList() {
		String url = null;
		JSONObject json = new JSONObject();

		// Mode 1 swaps null ids for "" and sends a single space as sectId. Mode 2 sends sectId and
		// hosDistId unchanged, under a different request code.
		if (flag == 1) {// 门诊介绍点击获取专家列表
			JsonUtils.put(json, "sectId", " ");
			JsonUtils.put(json, "hosDistId", hosDistId == null ? "" : hosDistId);
			JsonUtils.put(json, "deptId", deptId == null ? "" : deptId);
			url = UrlConfig.getRequestUrl(mThis, 789, json);
		} else {// 简介点击获取专家列表
			JsonUtils.put(json, "sectId", sectId);
			JsonUtils.put(json, "hosDistId", hosDistId);
			url = UrlConfig.getRequestUrl(mThis, 804, json);
		}
		CloudUtils
				.sendGetRequest(url, true, mThis, new JsonResultHandler() {

					@InjectHttpOk
					private void success(ResponseEntity r) {
						if (r.isSuccessResult()) {
							JSONObject json = r.getResponse();
							// listDoc is replaced by each response; the adapter and the item click
							// both read this field.
							listDoc = DoctorDataNew.parseToList(json);

							// 该科室没有数据
							if (listDoc != null && listDoc.size() == 0) {
								MessageUtils.showMessage(mThis, "该科室没有医生数据！");
							} else {
								adapter = new ExpertAdapter();
								vs.expert_list.setAdapter(adapter);
								vs.expert_list
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												// The adapter serves listDoc in order, so the
												// clicked position indexes it directly.
												DoctorDataNew doc = listDoc
														.get(position);
												requestExpertSchedule(doc);
											}
										});
							}
						} else {
							MessageUtils.showMessage(mThis, r.getMessage());
						}
					}

					@InjectHttpErr
					private void fail(ResponseEntity r) {
						MessageUtils.showMessage(mThis,
								getResources().getString(R.string.request_fail));
					}

				});
	}

	/**
	 * 获取科室列表，查询该专家属于哪些科室
	 */
	private void requestDeptList() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "hosDistId", hosDistId);
		// Relies on sectionData being set, which holds because this runs only outside mode 1.
		JsonUtils.put(json, "sectId", sectionData.getSectId());
		String reqUrl = UrlConfig.getRequestUrl(mThis, 788, json);
		CloudUtils
				.sendGetRequest(reqUrl, false, mThis, new JsonResultHandler() {

					@InjectHttpOk
					private void success(ResponseEntity r) {
						JSONObject json = r.getResponse();
						if (r.isSuccessResult()) {
							// deptJson is kept for the department-link click; until this response
							// succeeds it stays null and that click does nothing.
							deptJson = json;
							deptList = DepartmentData
									.parseDepartmentListData(json);
							// The text is the section name, then the count, then a fixed suffix.
							// The spans below recolour it in three parts.
							vs.dept_name.setText(sectionData.getSectName() + "有"
									+ deptList.size() + "个下属科室");
							// 显示红色数字
							// 科室数
							String deptText = vs.dept_name.getText().toString()
									.trim();
							SpannableString span = new SpannableString(deptText);
							// lastIndexOf finds the count's digits after the name, since no digit
							// follows them. For example, with name "A3" and 3 departments, start
							// is 3.
							int start = deptText.lastIndexOf(String
									.valueOf(deptList.size()));
							// "12" has 2 digits, so the red span covers start to start + 2.
							int countLength = String.valueOf(deptList.size()).length();

							// Blue from 0 to start, red over the count digits, blue to the end.
							// For example, with name "Surgery" and 4 departments, start is 8, so
							// red covers 8 to 9.
							span.setSpan(new ForegroundColorSpan(getResources()
									.getColor(R.color.expert_list_title_blue)),
									0, start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
							// start包括
							span.setSpan(new ForegroundColorSpan(Color.RED),
									start, start + countLength,
									Spannable.SPAN_INCLUSIVE_INCLUSIVE);
							span.setSpan(new ForegroundColorSpan(getResources()
									.getColor(R.color.expert_list_title_blue)),
									start + countLength, deptText.length(),
									Spannable.SPAN_INCLUSIVE_INCLUSIVE);
							vs.dept_name.setText(span);
						} else {
							MessageUtils.showMessage(mThis, r.getMessage());
						}
					}

					@InjectHttpErr
					private void fail(ResponseEntity r) {
						MessageUtils.showMessage(mThis,
								getResources().getString(R.string.request_fail));
					}

				});
	}

	/**
	 * 共用接口，得到某个专家的排班信息
	 */
	private void requestExpertSchedule(final DoctorDataNew doc) {
		// Mode 1 needs no extra request: the doctor's own JSON plus the three ids is passed to
		// ExpertScheduleActivity.
		if (flag == 1) {// 由门诊介绍跳转的
			JSONObject jsonDoc = doc.toJson();
			JsonUtils.put(jsonDoc, "hosDistId", hosDistId);
			JsonUtils.put(jsonDoc, "sectId", sectId);
			JsonUtils.put(jsonDoc, "deptId", deptId);
			openActivity(
					makeStyle(ExpertScheduleActivity.class, mModuleType,
							doc.getName(), "back", "返回", null, null),
					jsonDoc.toString());
		} else {// 科室列表点击科跳转过来的
			// Holds only the request parameters. Inside success, json is the response object,
			// which is then extended and forwarded.
			final JSONObject json = new JSONObject();
			JsonUtils.put(json, "docId", doc.getDocId());
			String url = UrlConfig.getRequestUrl(mThis, 803, json);

			CloudUtils
					.sendGetRequest(url, true, mThis, new JsonResultHandler() {

						@InjectHttpOk
						private void success(ResponseEntity r) {
							JSONObject json = r.getResponse();
							if (r.isSuccessResult()) {
								// The doctor is nested under "doctorData" in the response, next to
								// the three ids, for SectionExpertScheduleActivity.
								JsonUtils.put(json, "doctorData", doc.toJson());
								JsonUtils.put(json, "hosDistId", hosDistId);
								JsonUtils.put(json, "sectId", sectId);
								JsonUtils.put(json, "deptId", deptId);
								openActivity(makeStyle(
										SectionExpertScheduleActivity.class,
										mModuleType, doc.getName(), "back",
										"返回", null, null), json.toString());
							} else {
								MessageUtils.showMessage(mThis, r.getMessage());
							}
						}

						@InjectHttpErr
						private void fail(ResponseEntity r) {
							MessageUtils.showMessage(mThis, getResources()
									.getString(R.string.request_fail));
						}

					});
		}
	}

	/**************** UI交互 ***********************************************/

	private void click(View v) {
		// The two tabs are exclusive. Each branch shows one layout, hides the other, and swaps the
		// selected and unselected backgrounds and text colours.
		if (v == vs.expert_text) {
			vs.dept_layout.setVisibility(View.GONE);
			vs.expert_layout.setVisibility(View.VISIBLE);
			vs.expert_text.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.image_title_left_selected));
			vs.expert_text.setTextColor(getResources().getColor(
					R.color.expert_list_title_blue));
			vs.section_text.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.image_title_right_unselected));
			vs.section_text.setTextColor(getResources().getColor(
					R.color.white_bg));
		} else if (v == vs.section_text) {
			vs.dept_layout.setVisibility(View.VISIBLE);
			vs.expert_layout.setVisibility(View.GONE);
			vs.expert_text.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.image_title_left_unselected));
			vs.expert_text.setTextColor(getResources().getColor(
					R.color.white_bg));
			vs.section_text.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.image_title_right_selected));
			vs.section_text.setTextColor(getResources().getColor(
					R.color.expert_list_title_blue));
		} else if (v == vs.dept_link) {
			// deptJson stays null until the department-list request succeeds, so early taps are
			// ignored.
			if (deptJson == null) {
				return;
			}
			// This writes flag 1 into the shared deptJson before passing it on, so the department
			// list receives flag 1.
			JsonUtils.put(deptJson, "flag", 1);
			String title = sectionData.getSectName();

			// Titles longer than 8 characters keep their first 8 and get "..." appended. A
			// 10-character name becomes 11 characters; names of 8 or fewer pass unchanged.
			if (!TextUtils.isEmpty(title) && title.length() > 8) {
				title = title.substring(0, 8) + "...";
			}
			openActivity(
					makeStyle(DepartmentListActivity.class, mModuleType, title,
							"back", "返回", null, null), deptJson.toString());
		}
	}

	class Views {

		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView expert_text;
		private LinearLayout expert_layout;
		private ListView expert_list;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout dept_link;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView section_text;

		private TextView section_name, section_description;
		private TextView dept_name;
		private LinearLayout dept_layout;
	}

	/**
	 * Reads listDoc live rather than holding a copy. It is created only after listDoc has been
	 * assigned a non-empty list.
	 */
	public class ExpertAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listDoc.size();
		}

		@Override
		public DoctorDataNew getItem(int position) {
			return listDoc.get(position);
		}

		@Override
		public long getItemId(int id) {
			// The row id is simply the position.
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// Rows are inflated once and their child views cached in a ViewHolder tag. Recycled
			// rows reuse the tag, so every bound field must be reset below.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(mThis).inflate(
						R.layout.activity_expert_list_common_item, null);

				holder.label1 = (TextView) convertView
						.findViewById(R.id.expert_name);
				holder.label2 = (TextView) convertView
						.findViewById(R.id.expert_title);
				holder.label3 = (TextView) convertView
						.findViewById(R.id.cate_doc_skill_text);
				holder.image1 = (ImageView) convertView
						.findViewById(R.id.expert_image);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DoctorDataNew doctorDataNew = getItem(position);

			if (doctorDataNew != null) {
				holder.label1.setText(doctorDataNew.getName());
				holder.label2.setText(doctorDataNew.getTitle());
				holder.label3.setText(doctorDataNew.getGoodAt());
				// The cast requires the item layout's expert_image to be a FlagImageView.
				FlagImageView img = (FlagImageView) holder.image1;
				img.setFlag(false);
				// The options are rebuilt for every row. The default doctor image is used both for
				// an empty photo URI and for a failed load.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.list_img_loading)
						.showImageForEmptyUri(R.drawable.image_default_doc)
						.showImageOnFail(R.drawable.image_default_doc)
						.cacheInMemory(true).cacheOnDisk(true)
						.considerExifParams(true).build();
				// The image loads asynchronously into img, and the loading placeholder shows until
				// it arrives.
				ImageLoader.getInstance().displayImage(
						doctorDataNew.getHeadPhoto(), img, options);
			}

			return convertView;
		}
	}

}
