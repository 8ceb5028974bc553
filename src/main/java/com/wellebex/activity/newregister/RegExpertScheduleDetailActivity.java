/*
 * Shows one doctor's schedule entry, lets the user pick a slot number and a patient, and submits
 * the booking. renderContentView fills the labels from the passed scheduleData JSON and preloads
 * the last patient used. click(View) routes taps to the slot request, the patient list or the
 * booking POST. The slot dialog reports back through click(IndexData) and the patient list through
 * onActivityResult; these set selectedIndex and patForReg, which the submit branch requires. On
 * success the response, enriched with display fields, is handed to RegSuccessActivity and this
 * screen finishes.
 */
package com.wellebex.activity.newregister;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.wellebex.dialog.ScheduleDialog;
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

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_expert_schedule_detail)
public class RegExpertScheduleDetailActivity extends HsBaseActivity implements ScheduleDialog.OnOkClickListener {

	@InjectAll
	Views vs;
	/**
	 * patForReg is the patient the booking is sent for. It starts as the preloaded last patient
	 * and is replaced by a choice from the patient list; pat is set only by the preload.
	 */
	private PatientDataNew patForReg = null;
	private PatientDataNew pat = null;
	/**
	 * Formats dates as year, month and day with Chinese unit characters; it is used only for the
	 * schedule date in renderContentView.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	private ScheduleDataNew scheduleData;
	/**
	 * Slot chosen in ScheduleDialog. It stays null until the dialog calls click(IndexData), and
	 * submission is refused while it is null.
	 */
	private IndexData selectedIndex = null;
	/**
	 * Formatted date plus half-day label, kept so the slot time can be appended afresh on each
	 * choice instead of stacking onto earlier times.
	 */
	private String regDate = "";
	
	/**
	 * The injection framework fills these fields from the layout; the three annotated views send
	 * their clicks to click(View).
	 */
	class Views {
		private TextView expert_schedule_detail_section_text;
		private TextView expert_schedule_detail_type_text;
		private TextView expert_schedule_detail_department_text;
		private TextView expert_schedule_detail_expert_text;
		private TextView expert_schedule_detail_treatment_area_text;
		private TextView schedule_detail_no;
		private TextView expert_schedule_detail_date_text;
		private TextView expert_schedule_detail_cost_text;
		private TextView expert_schedule_patient_name;
		private TextView expert_schedule_patient_card;
		
		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout schedule_choose_patient_layout;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout expert_schedule_choose_no_layout;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button expert_schedule_btn;
	}
	
	private JSONObject data;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject object) {
		data = CommonManager.parseToData(object);
		patient_mode = AppConfig.versionParamInteger(mThis,"patient_mode");
		setRightText("首页");
		String scheduleText=JsonUtils.getStr(data, "scheduleData");
		try {
			// scheduleData arrives as a JSON string inside the data object, so it is parsed a
			// second time here.
			scheduleData = new ScheduleDataNew(new JSONObject(scheduleText));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		vs.expert_schedule_detail_section_text.setText((null == scheduleData.getHosDistName() ? "" : scheduleData.getHosDistName()));	
		vs.expert_schedule_detail_type_text.setText((null == scheduleData.getRegTypeName() ? "" : scheduleData.getRegTypeName()));	
		vs.expert_schedule_detail_department_text.setText((null == scheduleData.getDeptName() ? "" : scheduleData.getDeptName()));
		// Doctor name and level are joined with a space, and each is replaced by an empty string
		// when null, so a missing level leaves a trailing space.
		vs.expert_schedule_detail_expert_text.setText(((null == scheduleData.getDocName() ? "" : scheduleData.getDocName())+" "+((null == scheduleData.getMediLevel() ? "" : scheduleData.getMediLevel()))));
		vs.expert_schedule_detail_treatment_area_text.setText((null == scheduleData.getDeptAddr() ? "" : scheduleData.getDeptAddr()));
		// A null cost still shows the currency suffix on its own.
		vs.expert_schedule_detail_cost_text.setText((null == scheduleData.getCost() ? "" : scheduleData.getCost())+"元");
		
		// dayType "1" maps to the morning label and "2" to the afternoon label; any other value
		// leaves the label empty, so the date is followed only by a space.
		String shift = "";
		String dayType = scheduleData.getDayType();
		if ("1".equals(dayType)) {
			shift = "上午";
		} else if ("2".equals(dayType)) {
			shift = "下午";
		} 
		
		String schDate = scheduleData.getSchDate();
		// java.sql.Date.valueOf accepts only the yyyy-[m]m-[d]d form and throws
		// IllegalArgumentException for anything else.
		Date sqlDate = Date.valueOf(schDate);
		String date = dateFormat.format(sqlDate);
		vs.expert_schedule_detail_date_text.setText(date+" "+shift);
		regDate = date+" "+shift;
		
		//显示最近就诊人的信息
		String idStr = AppConfig.getLastRegPatient(mThis);
        // The stored last patient is a JSON string holding patId. The preload request is sent only
        // when both that string and its patId are non-empty, and malformed JSON is logged and
        // skipped.
        try {
            String patId;
            //默认就诊人不为空的话就获取就诊人信息
            if (!idStr.isEmpty()) {
                JSONObject json = new JSONObject(idStr);
                patId = JsonUtils.getStr(json, "patId");
                if (!patId.isEmpty()) {
                    requestLastPat(patId);   
                }
            }           
        } catch (JSONException e) {
            e.printStackTrace();
        }   
	}
	
	/**
	 * Fetches one patient by id and, on success, makes it the default booking patient and shows
	 * its name and hospital card number; a failed result shows the server message.
	 */
	private void requestLastPat(String patId){
		JSONObject json = new JSONObject();
		JsonUtils.put(json,"patId",patId);
		String url = UrlConfig.getRequestUrl(mThis, 537, json);
		CloudUtils.sendGetRequest(url, false, mThis,new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity response){
				if (response.isSuccessResult()) {
					pat = new PatientDataNew(response.getResponse());
					patForReg = pat;
					vs.expert_schedule_patient_name.setText(pat.getPatientName());
					vs.expert_schedule_patient_card.setText(pat.getHosPatCardNo());                   
                } else {
                	MessageUtils.showMessage(mThis, response.getMessage());
                }
			}
			
			@InjectHttpErr
            private void fail(ResponseEntity response) {
                MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
            }
		});
	}
	
      /**
       * Dispatches by comparing the clicked view's identity with the three click-bound views.
       */
      private void click(View v){
    	  if (v == vs.expert_schedule_choose_no_layout) {
			JSONObject json = new JSONObject();
			// The slot list request sends the schedule's accessSchId.
			JsonUtils.put(json, "accessSchId", scheduleData.getAccessSchId());
			// schId is sent alongside. The whole slot list response goes to ScheduleDialog, which
			// calls back into click(IndexData) with this activity as listener.
			JsonUtils.put(json, "schId", scheduleData.getSchId());
			String url = UrlConfig.getRequestUrl(mThis, 793, json);
			CloudUtils.sendGetRequest(url, true, mThis,new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity response){
					if (response.isSuccessResult()) {
						JSONObject json = response.getResponse();
						ScheduleDialog scheduleDialog = new ScheduleDialog(mThis, json,RegExpertScheduleDetailActivity.this);
						scheduleDialog.show();					
					} else {
						MessageUtils.showMessage(mThis, response.getMessage());
					}
				}
				@InjectHttpErr
				private void fail(ResponseEntity response){
					MessageUtils.showMessage(mThis,getResources().getString(R.string.request_fail));
				}
			});
		} else if (v == vs.schedule_choose_patient_layout) {
			// patient_mode 1 opens the plain patient list and 2 opens the managed list with an
			// extra add button; any other value, including the default -1, opens nothing. Both use
			// request code 1000, which onActivityResult checks.
			if(patient_mode==1 ){
				openActivityForResult(1000,makeStyle(PatientListReturnActivity.class, 2, "就诊人信息列表", "back", "返回", null, null),null);
			}else if(patient_mode==2){
				openActivityForResult(1000, makeStyle(ManagerPatientListReturnActivity.class, 2, "就诊人信息列表", "back", "返回", null, "新增"),null);
			}
		} else if (v == vs.expert_schedule_btn) {
			// The slot is checked before the patient, so with neither chosen only the slot message
			// shows.
			if (null == selectedIndex) {
				MessageUtils.showMessage(mThis, "请选择号源！");
				return;
			} 
			if (null == patForReg) { 
				MessageUtils.showMessage(mThis, "请选择就诊人！");
				return;
			} 
			// The patient id is stored before the request is sent, so renderContentView preloads
			// this patient next time even if the booking does not go through.
			AppConfig.setLastRegPatient(mThis, patForReg.getPatId());
			// The request body holds an expect object with schedule id, date, slot time and slot
			// index, plus the patient converted to the PatientData JSON form.
			JSONObject jsonReq = new JSONObject();
			JSONObject jsonExpert = new JSONObject();
			JsonUtils.put(jsonExpert, "id", scheduleData.getSchId());
			JsonUtils.put(jsonExpert, "date", scheduleData.getSchDate());
			JsonUtils.put(jsonExpert, "time", selectedIndex.getTime());
			JsonUtils.put(jsonExpert, "index", selectedIndex.getIndex());
			JsonUtils.put(jsonReq, "expect", jsonExpert);
			JsonUtils.put(jsonReq, "patient", newToOldPatData(patForReg).toJson());
			
			// All data goes in the POST body, so the URL gets an empty parameter object.
			String url = UrlConfig.getRequestUrl(mThis, 1024, new JSONObject());		
			
			CloudUtils.sendPostRequest(url, jsonReq, true, mThis,  new JsonResultHandler() {

				@InjectHttpOk
				private void success(ResponseEntity response) {
					JSONObject json = response.getResponse();
					if (response.isSuccessResult()) {
						// The response is enriched with the display fields RegSuccessActivity
						// reads. The date combines regDate with the slot time, and regType comes
						// from the launch data rather than the schedule.
						JsonUtils.put(json, "hosDistName", scheduleData.getHosDistName());
						JsonUtils.put(json, "deptAddr", scheduleData.getDeptAddr());
						JsonUtils.put(json, "regType", JsonUtils.getStr(data, "regType"));
						JsonUtils.put(json, "cost", scheduleData.getCost());
						JsonUtils.put(json, "deptName", scheduleData.getDeptName());
						JsonUtils.put(json, "docNameLevel", ((null == scheduleData
								.getDocName() ? "" : scheduleData.getDocName())+" "+((null == scheduleData.getMediLevel() ? "" : scheduleData.getMediLevel()))));
						JsonUtils.put(json, "date", regDate + " "+selectedIndex.getTime());
						JsonUtils.put(json, "regNo", selectedIndex.getIndex());
						openActivity(makeStyle(RegSuccessActivity.class, mModuleType, "预约结果", "back", "返回", null, null), json.toString());	
						// Finishing removes the detail screen, so going back from the success
						// screen skips it.
						finish();
					} else {
						// The failure text here is read from the msg field of the response body.
						MessageUtils.showMessage(mThis,JsonUtils.getStr(json, "msg"));
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity response) {
					MessageUtils.showMessage(mThis,getResources().getString(R.string.request_fail));
				}

			});
		}
    	  
    }
      
    @Override
    protected void clickRightText(View v) {
    	CommonManager.gotoMain(mThis);
    }
	
	/**
	 * Read from version config in renderContentView; it selects which patient list the patient row
	 * opens.
	 */
	private int patient_mode=-1;
	
  	@Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  		// Only a successful return with data from request 1000 replaces patForReg; a cancelled
  		// list keeps the current patient.
  		if (requestCode==1000 && resultCode == Activity.RESULT_OK && data!=null) {
  			patForReg = (PatientDataNew) data.getSerializableExtra("data");
  			vs.expert_schedule_patient_name.setText(patForReg.getPatientName());
			vs.expert_schedule_patient_card.setText(patForReg.getHosPatCardNo());
  		}
  	}

	/**
	 * ScheduleDialog callback: records the slot, shows its index with a number suffix, and
	 * rewrites the date text as regDate plus the slot time.
	 */
	@Override
	public void click(IndexData indexData) {
		selectedIndex = indexData;
		vs.schedule_detail_no.setText(selectedIndex.getIndex() + "号");
		vs.expert_schedule_detail_date_text.setText(regDate + " "+indexData.getTime());
	}
	
	/**
	 * Maps the fields the booking request needs onto PatientData: patId to id, hospital medical
	 * card to card, card number to ID, plus name, phone and sex.
	 */
	private PatientData newToOldPatData( PatientDataNew patientDataNew) {
		PatientData patientData=new PatientData();
		patientData.setId(patientDataNew.getPatId());
		patientData.setCard(patientDataNew.getHosMedCard());
		patientData.setID(patientDataNew.getCardNo());
		patientData.setName(patientDataNew.getPatientName());
		patientData.setPhone(patientDataNew.getPhoneNo());
		patientData.setSex(patientDataNew.getSex());
		return patientData;
	}

}
