/*
 * Shows the details of one chosen schedule slot and books it for a patient. renderContentView
 * fills the views from the incoming schedule and index data. If a previous patient id is stored,
 * it also fetches that patient through requestLastPat. The chosen patient is kept in patForReg,
 * set either by that fetch or by onActivityResult when the patient list returns for request 1000.
 * The register button needs both indexData and patForReg; it then posts the slot plus the patient
 * converted by newToOldPatData, and on success opens the result screen and finishes.
 */
package com.wellebex.activity.newregister.v2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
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
import com.wellebex.activity.patient.PatientListReturnActivity;
import com.wellebex.activity.patient.manager.ManagerPatientListReturnActivity;
import com.wellebex.application.AppConfig;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.IndexData;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientengine.object.ScheduleDataNew;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ScheduleDetailActivity.java
 * @Description: 排班详情
 * 
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_schedule_detail)
public class ScheduleDetailActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	// 1显示医生姓名，2隐藏医生姓名
	private int flag = -1;
	/**
	 * Parsed in renderContentView from the "schedule" field, which holds a JSON string rather than
	 * a nested object.
	 */
	private ScheduleDataNew scheduleData;
	private IndexData indexData;
	/**
	 * Null until a patient is loaded from the stored id or picked from the list; registration
	 * refuses to submit while it is null.
	 */
	private PatientDataNew patForReg = null;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		setRightText("首页");

		String text = "*就诊人";
		// The span covers [0, 1), so only the leading asterisk turns red, marking the field as
		// required.
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new ForegroundColorSpan(Color.RED), 0, 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		vs.reg_patient_name.setText(ss);

		String phonetext = "*手机号码";
		SpannableString sps = new SpannableString(phonetext);
		sps.setSpan(new ForegroundColorSpan(Color.RED), 0, 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		vs.reg_patient_phone.setText(sps);

		// Decides which patient list click opens: 1 the plain list, 2 the managed list; any other
		// value makes the patient row do nothing.
		patient_mode = AppConfig.versionParamInteger(mThis, "patient_mode");
		json = CommonManager.parseToData(json);
		flag = JsonUtils.getInt(json, "flag");
		indexData = new IndexData(json);
		// 解析出排班数据
		String scheduleText = JsonUtils.getStr(json, "schedule");
		// A JSONException from this parse skips all the view filling below, including the preload
		// of the last patient.
		try {
			scheduleData = new ScheduleDataNew(new JSONObject(scheduleText));

			vs.reg_cost.setText((scheduleData.getCost() == null ? ""
					: scheduleData.getCost()) + "元");
			// Flag 1 shows the doctor name, 2 removes the view, and any other value leaves the
			// view as the layout defines it.
			if (flag == 1) {
				vs.reg_doc_name.setText((scheduleData.getDocName() == null ? ""
						: scheduleData.getDocName()));
			} else if (flag == 2) {
				vs.reg_doc_name.setVisibility(View.GONE);
			}
			vs.reg_type
					.setText((scheduleData.getRegTypeName() == null ? ""
							: scheduleData.getRegTypeName()));
			vs.reg_dept.setText(scheduleData.getDeptName() == null ? ""
					: scheduleData.getDeptName());
			vs.reg_hosdistname
					.setText(scheduleData.getHosDistName() == null ? ""
							: scheduleData.getHosDistName());
			// 等候区和就诊地点都是当前科室所在地点
			vs.reg_wait_area_text
					.setText(scheduleData.getDeptAddr() == null ? ""
							: scheduleData.getDeptAddr());
			vs.reg_treat_area_text.setText(scheduleData.getDeptAddr() == null ? "" : scheduleData.getDeptAddr());

			// 上午或下午
			String shift = "";
			String dayType = scheduleData.getDayType();
			// "1" is morning and "2" is afternoon; any other dayType leaves shift empty, so the
			// date is shown with a trailing space.
			if ("1".equals(dayType)) {
				shift = "上午";
			} else if ("2".equals(dayType)) {
				shift = "下午";
			}
			// 排班日期
			Date schDate = Date.valueOf(scheduleData.getSchDate());
			String date = dateFormat.format(schDate);
			vs.reg_treat_date_text.setText(date + " " + shift);
			// 就诊时间
			vs.reg_treat_time_text.setText(indexData.getTime());
			// 就诊号
			vs.reg_treat_no_text
					.setText(indexData.getIndex() + "号");

			// 取最近一次就诊人
			String idStr = AppConfig.getLastRegPatient(mThis);
			// The stored value is a JSON string carrying "patId"; an empty string or an empty
			// patId skips the fetch, so the patient fields stay blank until the user picks one.
			try {
				if (!idStr.isEmpty()) {
					JSONObject jsonObject = new JSONObject(idStr);
					String patId = JsonUtils.getStr(jsonObject, "patId");
					if (!patId.isEmpty()) {
						requestLastPat(patId);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求就诊人信息
	 */
	private void requestLastPat(String patId) {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "patId", patId);
		// The patient id travels as a parameter in the GET URL built by UrlConfig.
		String url = UrlConfig.getRequestUrl(mThis,
				537, json);
		CloudUtils.sendGetRequest(url, false, mThis, new JsonResultHandler() {
			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(
						R.string.request_fail));
			}

			@InjectHttpOk
			private void success(ResponseEntity entity) {
				// On success the response replaces patForReg and fills the same three patient
				// views as onActivityResult; on failure the server message is shown and patForReg
				// keeps its old value.
				if (entity.isSuccessResult()) {
					patForReg = new PatientDataNew(entity.getResponse());
					vs.reg_treat_patient_name_text.setText(patForReg
							.getPatientName());
					vs.reg_treat_patient_card_text.setText(patForReg
							.getHosPatCardNo());
					vs.reg_treat_patient_phone_text
							.setText(patForReg.getPhoneNo());
				} else {
					MessageUtils.showMessage(mThis, entity.getMessage());
				}
			}
		});
	}

	/**
	 * Bound through InjectBinder to both the patient row and the register button; each branch
	 * compares v to one of them.
	 */
	private void click(View v) {
		if (v == vs.choose_patient_layout) {
			// 点击就诊人，跳转就诊人信息列表
			if (patient_mode == 1) {
				// 普通就诊人
				openActivityForResult(
						1000,
						makeStyle(PatientListReturnActivity.class, 2, "就诊人信息列表",
								"back", "返回", null, null), null);
			} else if (patient_mode == 2) {
				// 管理就诊人
				openActivityForResult(
						1000,
						makeStyle(ManagerPatientListReturnActivity.class, 2,
								"就诊人信息列表", "back", "返回", null, "新增"), null);
			}
		} else if (v == vs.reg_btn) {
			if (indexData == null) {
				MessageUtils.showMessage(mThis, "请选择号源！");
				return;
			}
			if (patForReg == null) {
				MessageUtils.showMessage(mThis, "请选择就诊人！");
				return;
			}
			// 保存挂号就诊人id
			AppConfig.setLastRegPatient(mThis, patForReg.getPatId());
			// 挂号
			JSONObject jsonReq = new JSONObject();
			// Body shape is {"expect": {id, date, time, index}, "patient": patient JSON}, with the
			// slot time and number taken from indexData rather than from the schedule.
			JSONObject jsonExpert = new JSONObject();
			JsonUtils.put(jsonExpert, "id", scheduleData.getSchId());
			JsonUtils.put(jsonExpert, "date", scheduleData.getSchDate());
			JsonUtils.put(jsonExpert, "time", indexData.getTime());
			JsonUtils.put(jsonExpert, "index", indexData.getIndex());
			JsonUtils.put(jsonReq, "expect", jsonExpert);
			JsonUtils.put(jsonReq, "patient", newToOldPatData(patForReg).toJson());
			String url = UrlConfig.getRequestUrl(mThis, 1024,
					new JSONObject());
			CloudUtils.sendPostRequest(url, jsonReq, true, mThis,
					new JsonResultHandler() {
						@InjectHttpErr
						private void fail(ResponseEntity entity) {
							MessageUtils.showMessage(mThis,
									getResources().getString(
											R.string.request_fail));
						}

						@InjectHttpOk
						private void success(ResponseEntity entity) {
							JSONObject json = entity.getResponse();
							// The whole response is passed to the result screen as a string;
							// finish() removes this form so going back does not return to a slot
							// already booked.
							if (entity.isSuccessResult()) {
								openActivity(
										makeStyle(RegisterSuccessActivity.class,
												mModuleType, "预约结果", "back", "返回",
												null, null), json.toString());
								finish();
							} else {
								// Failure here reads "msg" from the response body, unlike
								// requestLastPat, which uses entity.getMessage().
								MessageUtils.showMessage(mThis, JsonUtils
										.getStr(json, "msg"));
							}
						}
					});
		}
	}

	class Views {
		private TextView reg_patient_name;
		private TextView reg_patient_phone;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private RelativeLayout choose_patient_layout;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private Button reg_btn;
		private TextView reg_cost;
		private TextView reg_doc_name;
		private TextView reg_type;
		private TextView reg_dept;
		private TextView reg_hosdistname;
		private TextView reg_wait_area_text;
		private TextView reg_treat_area_text;
		private TextView reg_treat_date_text;
		private TextView reg_treat_time_text;
		private TextView reg_treat_no_text;
		private TextView reg_treat_patient_name_text;
		private TextView reg_treat_patient_card_text;
		private TextView reg_treat_patient_phone_text;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the patient picker's request code 1000 with an OK result is handled; the picked
		// patient from the "data" extra replaces any preloaded one.
		if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
			// 保存就诊人
			patForReg = (PatientDataNew) data.getSerializableExtra("data");
			vs.reg_treat_patient_name_text.setText(patForReg.getPatientName());
			vs.reg_treat_patient_card_text.setText(patForReg.getHosPatCardNo());
			vs.reg_treat_patient_phone_text.setText(patForReg.getPhoneNo());
		}
	}

	@Override
	protected void clickRightText(View v) {
		CommonManager.gotoMain(mThis);
	}

	/**
	 * Stays -1 until renderContentView reads it.
	 */
	private int patient_mode = -1;

	/**
	 * Maps to the PatientData form sent in the register request; the card field gets getHosMedCard
	 * while the screen shows getHosPatCardNo, and setID receives getCardNo.
	 */
	private PatientData newToOldPatData(PatientDataNew patientDataNew) {
		PatientData patientData = new PatientData();
		patientData.setId(patientDataNew.getPatId());
		patientData.setCard(patientDataNew.getHosMedCard());
		patientData.setID(patientDataNew.getCardNo());
		patientData.setName(patientDataNew.getPatientName());
		patientData.setPhone(patientDataNew.getPhoneNo());
		patientData.setSex(patientDataNew.getSex());
		return patientData;
	}
}
