/*
 * Lets a signed-in user pick a patient and a date range, then queries reports of the type given by
 * reportType and opens the result list. renderContentView reads reportType from the launch data,
 * restores the last patient saved for that type and fills the range with the last month. Tapping
 * the name opens a patient list chosen by patient_mode, and onActivityResult writes the chosen
 * name and patId back. Submit saves the patient for the type, sends a GET with patId, sheetType
 * and both dates, and passes a successful reply to the report list with the type and patId added.
 */
package com.wellebex.activity.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.wellebex.activity.patient.PatientListReturnActivity;
import com.wellebex.activity.patient.manager.ManagerPatientListReturnActivity;
import com.wellebex.application.AppConfig;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.medclientuikit.ui.widget.time.JudgeDate;
import com.wellebex.medclientuikit.ui.widget.time.ScreenInfo;
import com.wellebex.medclientuikit.ui.widget.time.WheelMain;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main,value = R.layout.activity_valireport)
@SuppressLint("SimpleDateFormat")
public class ReportValiCardActivity extends HsBaseActivity {
	@InjectAll
	Views vs;

	/**
	 * user_name and submit_button send their clicks to click(View); the two date fields get their
	 * listeners in renderContentView instead.
	 */
	class Views {
		/** 就诊人姓名 **/
		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView user_name;
		/** 开始时间 **/
		private ClearEditText user_date_start;
		/** 结束时间 **/
		private ClearEditText user_date_end;
		/**提交按钮**/
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button submit_button;

	}

	/**
	 * Same pattern that renderContentView writes and that selectTime checks with JudgeDate.isDate
	 * before parsing.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Last patient returned from the list screen; only its name and patId are copied into the view
	 * and into patId.
	 */
	private PatientDataNew patient;
	/**
	 * Rebuilt on each selectTime call; the dialog's confirm handler reads this field, so it takes
	 * the time from the most recently built picker.
	 */
	private WheelMain wheelMain;

	/**
	 * Expected to be 1 or 2 from the launch data; it picks which saved last patient is restored
	 * and saved, and which sheetType is sent. Any other value sends no sheetType.
	 */
	private int reportType;
	/** 就诊卡号 **/
	private String patId;

    /**
     * Read from AppConfig; 1 opens PatientListReturnActivity, 2 opens
     * ManagerPatientListReturnActivity and adds a psvFlag check on return, and any other value
     * makes a tap on the name do nothing.
     */
    private int patient_mode = -1;

	@Override
	public void renderContentView(Bundle savedInstanceState,
								  JSONObject jo) {
		// The launch data is unwrapped first, so reportType is read from the inner object, not
		// from jo.
		JSONObject jsonObject = CommonManager.parseToData(jo);
		patient_mode = AppConfig.versionParamInteger(mThis,"patient_mode");
		String lastPatient = null;
		reportType = JsonUtils.getInt(jsonObject, "reportType");
		if(reportType==2){
			lastPatient = AppConfig.getLastReportTwo(this);
		}else if(reportType == 1){
			lastPatient = AppConfig.getLastReport(this);
		}


		// lastPatient is still null when reportType is neither 1 nor 2, and the isEmpty call then
		// throws outside this catch.
		try {
			if(!lastPatient.isEmpty()) {
			    // The saved value is JSON holding name and patId; a malformed string is logged and
			    // leaves both unset.
			    JSONObject jsonPatient = new JSONObject(lastPatient);
			    vs.user_name.setText(JsonUtils.getStr(jsonPatient, "name"));
			    patId = JsonUtils.getStr(jsonPatient, "patId");
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Clicks on the date fields go through OnClickEffectiveListener to selectTime.
		vs.user_date_start.setOnClickListener(requestStartDate);
		vs.user_date_end.setOnClickListener(requestEndDate);

		Calendar monthBefore = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
        // Calendar.add keeps the day of month where it can and clamps it to the last day of a
        // shorter month, so the default range is one calendar month ending today.
        monthBefore.add(Calendar.MONTH,-1);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date monthBeforeDate = monthBefore.getTime(); //一个月前的日期
		Date nowdate = now.getTime();
		String timeShowbefore =format.format(monthBeforeDate);
		String timeShownow =format.format(nowdate);
		vs.user_date_start.setText(timeShowbefore);
		vs.user_date_end.setText(timeShownow);
		// Not focusable, so the keyboard does not open and the picker dialog sets the value.
		vs.user_date_start.setFocusable(false);
		vs.user_date_end.setFocusable(false);
	}

    /**
     * Each branch tests v by identity, so one call handles only the clicked view; request code
     * 1000 is the one onActivityResult matches.
     */
    public void click(View v){
		if(v==vs.user_name){
			// A user who isn't signed in is sent to sign-in and no list opens.
			if(!UserManager.isSignin(this)){
				CommonManager.gotoSignin(this);
			}else {
                if(patient_mode == 1){
                    openActivityForResult(1000,makeStyle(PatientListReturnActivity.class,16,"就诊人信息列表","back","返回",null,null),null);
                }else if(patient_mode == 2){
                    openActivityForResult(1000,makeStyle(ManagerPatientListReturnActivity.class,18,"就诊人信息列表","back","返回",null,"新增"),null);
                }
            }
		}
		if(v==vs.submit_button){
			// The check is on the displayed name, so a name restored in renderContentView is
			// enough to submit.
			if(vs.user_name.getText().toString().isEmpty()){
				MessageUtils.showMessage(mThis,"请选择就诊人！");
			}else{
			JSONObject report = new JSONObject();
			if(reportType==1){
				// Name and patId are stored before the request is sent, so they are kept even if
				// the request then fails.
				AppConfig.setLastReport(this,vs.user_name.getText().toString(),patId);
				JsonUtils.put(report,"sheetType",1);
			}else if(reportType == 2){
				AppConfig.setLastReportTwo(this,vs.user_name.getText().toString(),patId);
				JsonUtils.put(report,"sheetType",2);
			}

			JsonUtils.put(report,"patId",patId);
			// The dates go out as the field text, trimmed.
			JsonUtils.put(report,"startTime",vs.user_date_start.getText().toString().trim());
			JsonUtils.put(report,"endTime", vs.user_date_end.getText().toString().trim());
			String url = UrlConfig.getRequestUrl(mThis, 1800, report);
			CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
				@InjectHttpErr
				private void fail(ResponseEntity r) {
					MessageUtils.showMessage(mThis, getResources().getString(
							R.string.request_fail));
				}

				@InjectHttpOk
				private void success(ResponseEntity r) {
					JSONObject jo = r.getResponse();
					// A reply that isn't a success result shows its msg field instead of
					// navigating.
					if (r.isSuccessResult()) {
						if(reportType==1){
							JsonUtils.put(jo,"sheetType",1);
						}else if(reportType == 2){
							JsonUtils.put(jo,"sheetType",2);
						}
						// The reply becomes the next screen's launch data, tagged with the type
						// and patient it was queried for.
						JsonUtils.put(jo,"reportType",reportType);
						JsonUtils.put(jo,"patId",patId);
						openActivity(makeStyle(MyCheckReportListActivity.class,16,"我的检查项","back","返回",null,null),jo.toString());
					} else {
						MessageUtils.showMessage(mThis, JsonUtils.getStr(jo, "msg"));
					}
				}
			});

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful reply to request 1000 that carries data is handled; its "data" extra
		// holds a PatientDataNew.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK
				&& data != null) {
				patient = (PatientDataNew) data.getSerializableExtra("data");
            if(patient_mode==2){
                // In mode 2 a patient whose psvFlag isn't "Y" is refused: a message shows and both
                // the name and patId stay as they were.
                if("Y".equals(patient.getPsvFlag())){
				    vs.user_name.setText(patient.getPatientName());
			    }else{
				    MessageUtils.showMessage(mThis,"你好，请验证病案号后再查询");
				    return;
			    }
            }else{
                vs.user_name.setText(patient.getPatientName());
            }
			patId = patient.getPatId();
		}
	}
	/** 起始时间和结束时间 */
	public OnClickEffectiveListener requestStartDate = new OnClickEffectiveListener() {

		@Override
		public void onClickEffective(View view) {
			selectTime(vs.user_date_start);
		}
	};
	public OnClickEffectiveListener requestEndDate = new OnClickEffectiveListener() {

		@Override
		public void onClickEffective(View view) {
			selectTime(vs.user_date_end);
		}
	};

	/**
	 * Opens a date picker seeded from v's text, or from today when that text isn't yyyy-MM-dd, and
	 * writes the choice back into v on confirm; cancel leaves v unchanged.
	 */
	public void selectTime(final ClearEditText v) {
		LayoutInflater inflater = LayoutInflater.from(mThis);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(mThis);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();

		String time = v.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based; the value is passed to initDateTimePicker as is.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(mThis)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								v.setText(wheelMain.getTime());

							}
						}).setNegativeButton("取消", null).show();

	}

}
