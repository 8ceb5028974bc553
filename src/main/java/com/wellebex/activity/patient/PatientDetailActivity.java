/*
 * Shows one existing patient for editing or deletion, reusing the add-patient layout with the
 * delete button made visible. renderContentView reads patId and the list position from the launch
 * data and fetches the full record (endpoint 537). Only when that succeeds is the form filled,
 * with name, ID number and card disabled. Saving writes the form back into the fetched object and
 * posts it (535), while deleting asks for confirmation and sends a delete (1030). Both return the
 * patient under "data", and a delete adds "type" and "position" for the list screen.
 */
package com.wellebex.activity.patient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.ui.widget.SwitchView;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.add_patient) 
public class PatientDetailActivity extends HsBaseActivity {
	
	@InjectAll
	Views vs;
	
	/**
	 * The fetched record. Saving changes and returns this same instance rather than a new one.
	 */
	private PatientDataNew patientDataNew;
	/**
	 * Index of this patient's row in the list screen, sent back on delete so that row can be
	 * removed.
	 */
	private int position;
	
	class Views {
		private EditText p_name;
		private EditText p_phone;
		private EditText p_id;
		private EditText p_card;
		private SwitchView p_set_default_switch;
		
		/**
		 * Routes clicks on the delete button to click(View).
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button patient_del_button;
	}
	
	@Override
	public void renderContentView(Bundle instanceState, JSONObject data) {
		setRightSecondButton(R.drawable.image_hook);
		vs.patient_del_button.setVisibility(View.VISIBLE);
		// The launch data is the patient JSON plus "position", as the list screen's detail
		// launcher builds it.
		JSONObject json = CommonManager.parseToData(data);
		position = JsonUtils.getInt(json, "position");
		// Built only to read patId. The form is filled from the server's copy instead.
		PatientDataNew p = new PatientDataNew(json);
		requestPatientDetail(p.getPatId());
	}

	private void requestPatientDetail(final String patId) {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "patId", patId);
		String url = UrlConfig.getRequestUrl(mThis, 537, json);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}

			@InjectHttpOk
			private void success(ResponseEntity entity) {
				if (entity.isSuccessResult()){
					// patientDataNew stays null until this succeeds; save and delete do nothing until
					// then.
					patientDataNew = new PatientDataNew(entity.getResponse());
					vs.p_name.setEnabled(false);
					vs.p_id.setEnabled(false);
					vs.p_card.setEnabled(false);
					vs.p_set_default_switch.setToggleText("", "");
					vs.p_name.setText(patientDataNew.getPatientName());
					vs.p_phone.setText(patientDataNew.getPhoneNo());
					vs.p_id.setText(patientDataNew.getCardNo());
					vs.p_card.setText(patientDataNew.getHosMedCard());
					String defaults = patientDataNew.getDefaultPatFlag();
					// Any flag other than "Y", including none, shows the switch off.
					if("Y".equals(defaults)){
						vs.p_set_default_switch.setToggleValue(1);
					}else{
						vs.p_set_default_switch.setToggleValue(0);
					}
				}else {
					MessageUtils.showMessage(mThis, entity.getMessage());
				}
			}
		});
	}
	
	private void click(View v){
		if(v==vs.patient_del_button){
			final PatientDataNew data = patientDataNew;
			if (data == null) {
				return;
			}
			AlertDialog.Builder builder =new AlertDialog.Builder(this);
            builder.setMessage("是否要删除就诊人:"+data.getPatientName()+"信息？");
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
    				JSONObject json = new JSONObject();
    				// The server identifies the record to delete by its patId, sent under the key
    				// "id".
    				JsonUtils.put(json, "id", patientDataNew.getPatId());
    				String url = UrlConfig.getRequestUrl(mThis, 1030, json);
					CloudUtils.sendDeleteRequest(url, false, mThis, new JsonResultHandler() {
						@InjectHttpErr
						private void fail(ResponseEntity entity) {
							MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
						}

						@InjectHttpOk
						private void success(ResponseEntity entity) {
							if (entity.isSuccessResult()){
								// With type "delete", the list screen (request 2) removes the row
								// at position instead of updating it.
								setResult(RESULT_OK, getIntent().putExtra("data", patientDataNew).putExtra("type", "delete").putExtra("position", position));
								PatientDetailActivity.this.finish();
							}else{
								MessageUtils.showMessage(mThis, entity.getMessage());
							}
						}
					});
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
		}
	}
	
	protected void addPatient(final PatientDataNew pd){
		try {
            // The query string is built from the full patient JSON, while the body is a second
            // copy with hosPatCardType removed.
            String url = UrlConfig.getRequestUrl(mThis, 535, pd.toJson());
            JSONObject json = pd.toJson();
            json.remove("hosPatCardType");
			CloudUtils.sendPostRequest(url, json, true, mThis,
					new JsonResultHandler(){
						@InjectHttpOk
						private void success(ResponseEntity entity) {
							if (entity.isSuccessResult()){
								// The list screen copies only the card and phone from this patient
								// into its entry with the same patId.
								setResult(RESULT_OK, getIntent().putExtra("data", pd));
								PatientDetailActivity.this.finish();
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
		if (patientDataNew == null) {
			return;
		}
		CharSequence name = vs.p_name.getText();
		CharSequence phone = vs.p_phone.getText();
		CharSequence id = vs.p_id.getText();
		CharSequence card = vs.p_card.getText();
		int defaults = vs.p_set_default_switch.getToggleValue();
		// Same required-field order as adding a patient. The card may stay empty.
		if(TextUtils.isEmpty(name)){
			MessageUtils.showMessage(mThis, "名字不能为空");
		}else if(TextUtils.isEmpty(phone)){
			MessageUtils.showMessage(mThis, "电话不能为空");
		}else if(TextUtils.isEmpty(id)){
			MessageUtils.showMessage(mThis, "身份证号不能为空");
		}else{
			patientDataNew.setPatientName(name.toString());
			patientDataNew.setPhoneNo(phone.toString());
			patientDataNew.setCardNo(id.toString());			
			// Same sex rule as adding a patient, but here a one-character substring is parsed with
			// Integer.parseInt. Example: for "110105199001011234", substring(16, 17) is "3", which
			// is odd, so sex is 1.
			if(id.length()==18){
				if(Integer.parseInt(id.toString().substring(id.length()-2, id.length()-1))%2 == 0){
					patientDataNew.setSex(0);
				}else{
					patientDataNew.setSex(1);
				}
			}else{
				if(Integer.parseInt(id.toString().substring(id.length()-1, id.length()))%2 == 0){
					patientDataNew.setSex(0);
				}else{
					patientDataNew.setSex(1);
				}
			}
			patientDataNew.setHosMedCard(card.toString());
			if(defaults == 1){
				patientDataNew.setDefaultPatFlag("Y");
			}else{
				patientDataNew.setDefaultPatFlag("N");
			}
			// Sends the edited original instance, so patientDataNew keeps the new values even if
			// the request fails.
			addPatient(patientDataNew);
		}
	}
	
	
	
	
}
