/*
 * Shows one appointment's details and lets the user cancel it. renderContentView reads flag, regId
 * and addr from the passed data and fetches the record with a GET request. The success handler
 * fills the labels and shows either the booked or the cancelled section, depending on patient
 * status. The cancel button opens a confirmation dialog that sends a delete request. registerData
 * is set only by a successful load, and the cancel handler reads it, so cancelling depends on that
 * load having succeeded.
 */
package com.wellebex.activity.newregister.v2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.RegisterDataNew;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 预约详情
 * 
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_schedule_detail)
public class MyRegisterDetailActivity extends HsBaseActivity {
	@InjectAll
	Views vs;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	private String regId;
	private RegisterDataNew registerData;
	
	/**
	 * Stays -1 until render; 2 is the value RegisterSuccessActivity passes, and it selects
	 * expectAddr over the passed addr and sends a successful cancel to the main screen before
	 * finishing.
	 */
	private int flag = -1;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject resultData) {
		// Default visibility is set before the request returns; the card row and patient image are
		// hidden in every case.
		vs.reg_bottom_layout.setVisibility(View.GONE);
		vs.reg_detail_notice_layout.setVisibility(View.VISIBLE);
		vs.reg_treat_patient_image.setVisibility(View.GONE);
		vs.reg_pat_card_layout.setVisibility(View.GONE);
		
		resultData = CommonManager.parseToData(resultData);
		flag = JsonUtils.getInt(resultData, "flag");
		regId = JsonUtils.getStr(resultData, "regId");
		// Shown as the waiting and treatment place only when flag is not 2.
		String addr = JsonUtils.getStr(resultData, "addr");
		
		JSONObject jsonReq = new JSONObject();
		JsonUtils.put(jsonReq, "regId", regId);
		
		// Request code 1058 with the regId builds the detail URL; the response is handled by the
		// annotated onSuccess/onFailure methods below.
		String url = UrlConfig.getRequestUrl(mThis, 1058, jsonReq);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			protected void onSuccess(ResponseEntity response) {
				JSONObject json = response.getResponse();
				if (response.isSuccessResult()) {
					registerData = new RegisterDataNew(json);

					// A cost of "15" shows as "15.0元" because the parsed double is concatenated; a
					// missing or non-numeric cost is shown as the server sends it.
					try {
						vs.reg_cost.setText(Double.parseDouble(registerData.getCost()) + "元");
					} catch (NullPointerException | NumberFormatException e) {
						vs.reg_cost.setText(registerData.getCost() == null ? "" : registerData.getCost());
					}
					vs.reg_doc_name.setText(registerData.getDocName() == null ? "" :registerData.getDocName());
					String regType = registerData.getFb1();
					vs.reg_type.setText(regType);
					vs.reg_dept.setText(registerData.getDeptName() == null ? "" : registerData.getDeptName());

					vs.reg_id_num_text.setText(registerData.getTakePassword()==null ? "" : registerData.getTakePassword());
					vs.reg_hosdistname.setText(registerData.getHosDistName()==null ? "" : registerData.getHosDistName());
					// With flag 2 both place labels take expectAddr from the record, and a null
					// becomes an empty string; otherwise both show addr unchanged.
					if (flag == 2) {
						vs.reg_wait_area_text.setText(registerData.getExpectAddr() == null ? "" : registerData.getExpectAddr());
						vs.reg_treat_area_text.setText(registerData.getExpectAddr() == null ? "" : registerData.getExpectAddr());
					} else {
						vs.reg_wait_area_text.setText(addr);
						vs.reg_treat_area_text.setText(addr);
					}
					
					// Server dates use "-" and the screen shows "/", so "2024-03-05" becomes
					// "2024/03/05"; a null date shows as empty in the label.
					String dateStr = registerData.getExpectDate();
					if (!TextUtils.isEmpty(dateStr)) {
						dateStr = dateStr.replace("-", "/");
					}
					// For example, date "2024-03-05" with dayType "2" shows "2024/03/05 下午"; any
					// code other than 1, 2, 12 or 4 leaves the date followed by a single space.
					String dayTypeStr = registerData.getDayType();
					String dayType = "";
					if ("1".equals(dayTypeStr)) {
						dayType = "上午";
					} else if ("2".equals(dayTypeStr)) {
						dayType = "下午";
					} else if ("12".equals(dayTypeStr)) {
						dayType = "中午";
					} else if ("4".equals(dayTypeStr)) {
						dayType = "晚上";
					}
					vs.reg_treat_date_text.setText((dateStr == null ? "" : dateStr) + " " +dayType);

					vs.reg_treat_time_text.setText(registerData.getExpectTimeInterval());
					// The take index is concatenated as is, so 7 shows "7号".
					vs.reg_treat_no_text.setText(registerData.getTakeIndex() + "号");
					vs.reg_treat_patient_name_text.setText(registerData.getPatName());
					vs.reg_treat_patient_phone_text.setText(registerData.getPhoneNo());
					
					// Status 1 shows the success block, the cancel button and the pickup
					// credential; status 3 hides the cancel button and shows the cancelled block;
					// any other status leaves those layouts as the layout file sets them.
					if (registerData.getPatStatus() == 1) { // 预约成功
						vs.reg_detail_success_layout.setVisibility(View.VISIBLE);
						
						vs.cancel_btn_layout.setVisibility(View.VISIBLE);
						vs.reg_detail_cancel_layout.setVisibility(View.GONE);
						vs.reg_detail_regID.setText("取号凭证："+(registerData.getTakePassword()==null ? "" : registerData.getTakePassword()));
					} else if (registerData.getPatStatus() == 3) { // 已取消
						vs.cancel_btn_layout.setVisibility(View.GONE);
						
						vs.reg_detail_cancel_layout.setVisibility(View.VISIBLE);
					}
				} else {
					// A non-success result shows the server's "msg" and hides the whole detail
					// view instead of leaving half-filled labels.
					MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
					vs.schedule_detail_view.setVisibility(View.GONE);
				}
			}
			
			@InjectHttpErr
			protected void onFailure(ResponseEntity response) {
				// On a transport failure the detail view is hidden as well, so the screen shows no
				// stale data.
				vs.schedule_detail_view.setVisibility(View.GONE);
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
	
	/**
	 * Receives clicks bound by the Views annotation and acts only for the cancel button.
	 */
	private void click(View view) {
		if (view == vs.reg_cancel_btn){
			AlertDialog.Builder builder = new AlertDialog.Builder(mThis);
			builder.setMessage("是否取消预约？");
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					JSONObject json = new JSONObject();
					// The delete uses the record's own id from the loaded data under key "id",
					// with request code 1028, not the regId field read from the intent.
					JsonUtils.put(json, "id", registerData.getRegId());
					String reqUrl = UrlConfig.getRequestUrl(mThis, 1028, json);
					CloudUtils.sendDeleteRequest(reqUrl, true, mThis, new JsonResultHandler() {
								@InjectHttpOk
								private void success(ResponseEntity response) {
									if (response.isSuccessResult()) {
										MessageUtils.showMessage(mThis, "取消预约成功！");
										// Only when opened from the success screen (flag 2) is the
										// main screen opened first; finish closes this screen in
										// both cases.
										if(flag == 2){
											// 跳转到首页
											CommonManager.gotoMain(mThis);
										}
										finish();
									} else {
										// On a rejected cancel the server message is shown and the
										// screen stays open with its current state.
										MessageUtils.showMessage(mThis, response.getMessage());
									}
								}
								
								@InjectHttpErr
								private void fail(
										ResponseEntity response) {
									MessageUtils.showMessage(
											mThis,
											getResources().getString(
													R.string.request_fail));
								}
							});
				}
			});
			// The negative button has an empty listener, so the dialog simply closes and nothing
			// is sent.
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}
	}
	
	
	private String getRegType(String type) {
		String regType = "";
		if ("1".equals(type)) {
			regType = "普通";
		} else if ("2".equals(type)) {
			regType = "急诊";
		} else if ("3".equals(type)) {
			regType = "专科（假日）";
		} else if ("4".equals(type)) {
			regType = "专家（副高）";
		} else if ("5".equals(type)) {
			regType = "专家（正高）";
		}
		return regType;
	}

	class Views {
		/** 页面所有的View */
		private RelativeLayout schedule_detail_view;

		/** 预署科室 */
		private TextView reg_dept;
		/** 名字 */
		private TextView reg_doc_name;
		// 挂号费
		private TextView reg_cost;
		/** 挂号类型 */
		private TextView reg_type;
		/** 预约信息成功 */
		private LinearLayout reg_detail_success_layout;
		private TextView reg_detail_regID;
		/** 预约信息取消 */
		private LinearLayout reg_detail_cancel_layout;

		/** 就诊信息 */
		private TextView reg_hosdistname;
		/** 候诊地点 */
		private TextView reg_wait_area_text;
		/** 就诊地点 */
		private TextView reg_treat_area_text;
		/** 就诊日期 */
		private TextView reg_treat_date_text;
		/** 就诊时间 */
		private TextView reg_treat_time_text;
		/** 接诊号码 */
		private TextView reg_treat_no_text;
		/** 就诊人信息 */
		private TextView reg_treat_patient_name_text;
		/** 就诊人电话 */
		private TextView reg_treat_patient_phone_text;
		/** 就诊卡 */
		private RelativeLayout reg_pat_card_layout;
		private TextView reg_treat_patient_card_text;
		private ImageView reg_treat_patient_image;
		/** 取号密码 */
		private RelativeLayout reg_id_num_layout;
		private TextView reg_id_num_text;

		/** 底部按钮 */
		private LinearLayout reg_bottom_layout;
		/** 说明 */
		private LinearLayout reg_detail_notice_layout;
		// 取消预约
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button reg_cancel_btn;
		/**
		 * Visible only for status 1; hidden for status 3.
		 */
		private RelativeLayout cancel_btn_layout;
	}

}
