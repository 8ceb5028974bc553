/*
 * Lets a user view and submit a patient's self-description: current illness, allergies, symptoms
 * and onset time. initView inflates the layout and wires the submit button to submitSelfDesc.
 * fillData stores the department and patient entities from the incoming data and immediately
 * queries any saved description to prefill the four fields. Submitting posts the four field texts
 * with the patient id in the URL and closes the screen on success. The query and the posts read
 * the id from patEntity, so they depend on fillData having run first.
 */
package com.wellebex.activity.diagnew;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.register.RegExpertListActivity;
import com.wellebex.application.AppConfig;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.BaseActivity2;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.util.ModuleConstants;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

public class PatientDescActivity extends BaseActivity2 {
	/**
	 * These four fields are both prefilled by the query and read when posting.
	 */
	private EditText et_now_sickness,et_allergy,et_symptom,et_morbidity_time; 
	private Button btn_submit_desc; 
	private JSONObject depEntity;
	private JSONObject patEntity;
	/**
	 * Starts true and becomes false only once a reply carries a non-empty createTime.
	 */
	private Boolean isQueryNull = true;
	
	@Override
	protected void initView() {
		addMainView(R.layout.activity_patient_desc);
		et_now_sickness = (EditText) findViewById(R.id.et_now_sickness);
		et_allergy = (EditText) findViewById(R.id.et_allergy);
		et_symptom = (EditText) findViewById(R.id.et_symptom);
		et_morbidity_time = (EditText) findViewById(R.id.et_morbidity_time);
		btn_submit_desc = (Button)findViewById(R.id.btn_submit_desc);
		btn_submit_desc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitSelfDesc();
			}
		});
	}

	@Override
	protected void fillData(JSONObject data) {
		depEntity = JsonUtils.getJson(data, "depEntity");
		patEntity = JsonUtils.getJson(data, "patEntity");
		// The saved description is fetched once per fillData call.
		querySelfDesc();
	}
	
	private void querySelfDesc(){
		try {
			JSONObject json = new JSONObject();
			String id;
			// "id" wins when present; otherwise "patId" is used, so {"patId":"7"} yields "7".
			if(JsonUtils.getStr(patEntity,"id")==null){
				id = JsonUtils.getStr(patEntity,"patId") ;
			}else{
				id = JsonUtils.getStr(patEntity,"id");
			}
			
			json.put("id", id);
			// The id is the only request parameter for the query.
			String requestUrl = UrlConfig.getRequestUrl(mThis, 1560,json);
			CloudUtils.sendGetRequest(requestUrl,true, mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity r) {
					System.out.println(r);
					if (r.isSuccessResult()) {
						JSONObject data = r.getResponse();
						et_now_sickness.setText(JsonUtils.getStr(data, "disease"));
						et_allergy.setText(JsonUtils.getStr(data, "allergic"));
						et_symptom.setText(JsonUtils.getStr(data, "symptom"));
						et_morbidity_time.setText(JsonUtils.getStr(data, "diseaseTime"));
						String createTime = JsonUtils.getStr(data, "createTime");
						
						// A missing or empty createTime marks that no description has been saved
						// yet.
						isQueryNull = createTime==null || "".equals(createTime);
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity r) {
					MessageUtils.showMessage(mThis, getResources().getString(
							R.string.request_fail));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the same id and body as submitSelfDesc but sends them to request 1559.
	 */
	private void updateSelfDesc(){
		try {
			JSONObject json = new JSONObject();
			String id;
			if(JsonUtils.getStr(patEntity,"id")==null){
				id = JsonUtils.getStr(patEntity,"patId") ;
			}else{
				id = JsonUtils.getStr(patEntity,"id");
			}
			
			json.put("id", id);
			
			JSONObject param = new JSONObject();
			
			// Field texts are sent as typed; empty fields become empty strings.
			param.put("disease", et_now_sickness.getText().toString());
			param.put("allergic", et_allergy.getText().toString());
			param.put("symptom", et_symptom.getText().toString());
			param.put("diseaseTime", et_morbidity_time.getText().toString());
			
			String requestUrl = UrlConfig.getRequestUrl(mThis, 1559,json);
			// The id travels in the URL while the description fields form the POST body.
			CloudUtils.sendPostRequest(requestUrl, param, true, mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity r) {
					System.out.println(r);
					if (r.isSuccessResult()) {
						MessageUtils.showMessage(mThis,"提交成功");
						// On success the screen closes right after the confirmation message.
						finish();
					}else{
						MessageUtils.showMessage(mThis,r.getMessage());
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity r) {
					MessageUtils.showMessage(mThis, getResources().getString(
							R.string.request_fail));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void submitSelfDesc(){
		try {
			JSONObject json = new JSONObject();
			String id;
			if(JsonUtils.getStr(patEntity,"id")==null){
				id = JsonUtils.getStr(patEntity,"patId") ;
			}else{
				id = JsonUtils.getStr(patEntity,"id");
			}
			
			json.put("id", id);
			
			JSONObject param = new JSONObject();
			
			param.put("disease", et_now_sickness.getText().toString());
			param.put("allergic", et_allergy.getText().toString());
			param.put("symptom", et_symptom.getText().toString());
			param.put("diseaseTime", et_morbidity_time.getText().toString());
			
			String requestUrl = UrlConfig.getRequestUrl(mThis, 1558,json);
			CloudUtils.sendPostRequest(requestUrl, param, true, mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity r) {
					System.out.println(r);
					if (r.isSuccessResult()) {
						MessageUtils.showMessage(mThis,"提交成功");
						finish();
					}else{
						MessageUtils.showMessage(mThis,r.getMessage());
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity r) {
					MessageUtils.showMessage(mThis, getResources().getString(
							R.string.request_fail));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void gotoReg(){
		// The integer comes from the app's version parameters under "doctor_mode".
		int doctorMode = AppConfig.versionParamInteger(this, "doctor_mode");
		
		// 仅在 doctor_mode 为 2 时跳转到预约挂号
		if (doctorMode==2) {
			// The department object stored by fillData is the payload, so this needs fillData to
			// have run.
			openActivity(makeStyle(RegExpertListActivity.class,ModuleConstants.MODULE_TYPE_REG, "预约挂号", "back",
					"返回", null, null), depEntity.toString());
		}
	}

}
