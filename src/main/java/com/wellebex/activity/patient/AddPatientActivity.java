/*
 * Collects a new patient's name, phone, ID number and hospital card from a form, derives sex and a
 * default flag from it, and posts the result to the server. Tapping the right image runs
 * clickRightImage, which checks the required fields in order, builds a PatientDataNew and hands it
 * to addPatient. On a successful reply the server's patId is stored on that same object, which
 * goes back to the caller under "data" before the screen closes.
 */
package com.wellebex.activity.patient;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.ui.widget.SwitchView;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 新增就诊人信息
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.add_patient) 
public class AddPatientActivity extends HsBaseActivity {
	
	@InjectAll
	Views vs;
	
	class Views{
		private EditText p_name;
		private EditText p_phone;
		private EditText p_id;
		private EditText p_card;
		private SwitchView p_set_default_switch;
	}
	
	@Override
	public void renderContentView(Bundle instanceState, JSONObject data) {
		setRightSecondButton(R.drawable.image_hook);
		// Empty labels leave the switch showing no on/off text.
		vs.p_set_default_switch.setToggleText("", "");
	}
	
	protected void addPatient(final PatientDataNew pd){
		try {
            // Endpoint 534 gets no query parameters; the patient travels in the POST body.
            String url = UrlConfig.getRequestUrl(mThis, 534, new JSONObject());
			CloudUtils.sendPostRequest(url, pd.toJson(), true, mThis,
					new JsonResultHandler(){
						@InjectHttpOk
						private void success(ResponseEntity entity) {
							if (entity.isSuccessResult()){
								// The list screens later open and delete patients by patId, so the
								// returned patient needs the id the server assigned.
								pd.setPatId(JsonUtils.getStr(entity.getResponse(), "patId"));
								// Reuses the launching intent so the list screen's
								// onActivityResult (request 1) finds the new patient under "data".
								AddPatientActivity.this.setResult(RESULT_OK, AddPatientActivity.this.getIntent().putExtra("data", pd));
								AddPatientActivity.this.finish();
							}else{
								MessageUtils.showMessage(mThis, entity.getMessage());
							}
						}
				
						@InjectHttpErr
						private void fail(ResponseEntity entity) {
							MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void clickRightImage(View v) {
		setTitleColor(0);
		CharSequence name = vs.p_name.getText();
		CharSequence phone = vs.p_phone.getText();
		CharSequence id = vs.p_id.getText();
		CharSequence card = vs.p_card.getText();
		// A value of 1 means the switch is on and becomes the "Y" default flag below.
		int defaults = vs.p_set_default_switch.getToggleValue();
		// Only the first empty field is reported. The hospital card may stay empty.
		if(TextUtils.isEmpty(name)){
			MessageUtils.showMessage(mThis, "名字不能为空");
		}else if(TextUtils.isEmpty(phone)){
			MessageUtils.showMessage(mThis, "电话不能为空");
		}else if(TextUtils.isEmpty(id)){
			MessageUtils.showMessage(mThis, "身份证号不能为空");
		}else{
			PatientDataNew pd = new PatientDataNew();
			pd.setPatientName(name.toString());
			pd.setPhoneNo(phone.toString());
			pd.setCardNo(id.toString());			
			if(id.length()==18){
				// An 18-character id takes its parity from the second-to-last character, since the
				// last one is a check character; other lengths use the last character. Even gives
				// sex 0, odd gives 1. Example: "...1234" of length 18 reads "3", odd, so sex 1. A
				// non-digit at that position reads as -1, odd; the server refuses such an id.
				if(Character.digit(id.charAt(id.length()-2), 10)%2 == 0){
					pd.setSex(0);
				}else{
					pd.setSex(1);
				}
			}else{
				if(Character.digit(id.charAt(id.length()-1), 10)%2 == 0){
					pd.setSex(0);
				}else{
					pd.setSex(1);
				}
			}
			pd.setHosMedCard(card.toString());
			if(defaults == 1){
				pd.setDefaultPatFlag("Y");
			}else{
				pd.setDefaultPatFlag("N");
			}
			addPatient(pd);
		}
	}
	
	
}
