/*
 * Confirms an appointment booking: renderContentView reads the hospital id, doctor, schedule slot
 * and patient list from the incoming JSON and fills the screen, and onClick posts the booking for
 * the patient chosen in the spinner. The spinner's adapter wraps the patient list with a leading
 * hint row and a trailing add row. Selecting a row stores the chosen patient in mPatient, and the
 * confirm button requires it to be non-null. Patients added through AddPatientActivity come back
 * through onActivityResult with request code 1 and are appended to the same adapter.
 */
package com.wellebex.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.depart.RegDoctorBaseActivity;
import com.wellebex.activity.patient.AddPatientActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.BaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.zeryy.R;
import com.medutilities.BaseUtil;
import com.medutilities.JsonUtils;
import com.medutilities.LogUtils;
import com.medutilities.PixValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确定挂号信息
 */
public class RegistrationActivity extends RegDoctorBaseActivity {

	private PopupWindow mPop;
	private Spinner mSpinner;
	TextView datashow;
	TextView yuyuexuzhi;
	/**
	 * Schedule slot built from the "schedule" object; its id and date go into the booking request
	 * and its cost into the response.
	 */
	private ScheduleData shData;
	String timer;
	/**
	 * Hospital id read from "hid" and sent with the booking.
	 */
	private String hospId;
	private ArrayAdapter<PatientData> patientAdapter;
	boolean is_goodAt = false;
	/**
	 * Stays null until a real patient row is selected; the hint row yields null, so confirming
	 * before choosing only shows a prompt.
	 */
	private PatientData mPatient;
	CharSequence source = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void clickRightButton(View button) {
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject result) {
		addMainView(R.layout.go_reg);
		mSpinner = (Spinner) findViewById(R.id.spinner_choose_patient);
		datashow = (TextView) findViewById(R.id.dateTime);
		yuyuexuzhi = (TextView) findViewById(R.id.yuyuexuzhi);
		
		
		yuyuexuzhi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openActivity(
				        makeStyle(HospitalRegisterIntroActivity.class, 0,
				                "预约须知", "back", "返回", null, null), null);
			}
		});
		// Every value below is read from the unwrapped data object, not from result itself.
		JSONObject data = CommonManager.parseToData(result);
		hospId = JsonUtils.getStr(data, "hid");
		JSONObject docJson = JsonUtils.getJson(data, "doc");
		if (docJson != null) {
			setDoctorTitle(docJson, is_goodAt);
		}
		shData = new ScheduleData(JsonUtils.getJson(data, "schedule"));

		JSONArray patients = JsonUtils.getJsonArray(data, "items");
		initSpinner(patients);
		// Shift 1 is shown as morning (上午) and any other value as afternoon (下午); for example date
		// D, day W and shift 2 give "D W(下午)".
		datashow.setText(new StringBuilder(String.valueOf(shData.getDate())).append(' ').append(shData.getDay()).append("(").append((shData.getShift()==1) ? "上午":"下午").append(")").toString());
		
	}

	void hidePop() {
		// Reads the Spinner's internal popup field by reflection and calls dismiss on it to close
		// an open drop-down.
		Object mPopup = BaseUtil.getFieldValue(mSpinner, "mPopup");// 隐藏弹窗
		BaseUtil.invokeMethod(mPopup, "dismiss", null);
	}

	private void initSpinner(JSONArray patients) {

		List<PatientData> list = new ArrayList<PatientData>();
		// An empty or missing array still builds the adapter, which then holds only the hint and
		// add rows.
		if (patients == null || patients.length() == 0) {
			MessageUtils.showMessage(mThis, "没有就诊人记录！");
		} else {
			for (int i = 0; i < patients.length(); i++) {
				JSONObject patientJson = (JSONObject) patients.opt(i);
				list.add(new PatientData(patientJson));
			}
		}
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				// getItemAtPosition goes through the overridden getItem, so picking the hint or
				// add row stores null.
				mPatient = (PatientData) adapterView
						.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}

		});
		patientAdapter = new ArrayAdapter<PatientData>(this,
				android.R.layout.simple_spinner_item, list) {

			@Override
			public int getCount() {
				// Adds two rows: position 0 is the hint and the last position is the add button;
				// with 3 patients the count is 5, positions 1 to 3 are patients and 4 is the add
				// row.
				return super.getCount() + 2;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				TextView view = null;
				// The add row is inflated from spinner_btn_item on every call.
				if (position == getCount() - 1) {
					// 添加按钮
					view = (TextView) getLayoutInflater().inflate(
							R.layout.spinner_btn_item, parent, false);
					view.setText("添加");
				} else {
					view = (TextView) convertView;
					if (convertView == view) {
						// Patient and hint rows use grid_item with an 8dp left padding.
						view = (TextView) getLayoutInflater().inflate(
								R.layout.grid_item, parent, false);
						view.setPadding(
								(int) PixValue.dip.valueOf(8.0F),
								0, 0, 0);
					}
					if (position == 0) {
						// 提示
						view.setText("选择就诊人");
					} else {
						// Position 1 shows list entry 0, because getItem shifts by one.
						view.setText(getItem(position).getName());
					}
				}
				return view;
			}

			@Override
			public PatientData getItem(int position) {
				// Subtracts one to skip the hint row; the hint and add positions both return null.
				return (position > 0 && position < (getCount() - 1)) ? super
						.getItem(position - 1) : null;
			}

			// The closed spinner draws the same row as the drop-down, so it shows the hint text
			// until a patient is picked.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// 重写该方法以实现自定义布局
				return getDropDownView(position, convertView, parent);
			}

			// The hint and add rows are disabled because their item is null, so neither can be
			// chosen as a patient.
			@Override
			public boolean isEnabled(int position) {
				// 如果点击的选项是空，则返回false。
				return (getItem(position) != null);
			}
		};
		mSpinner.setAdapter(patientAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only the add-patient request started with code 1 in onClick; a cancelled or
		// data-less result is ignored.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			PatientDataNew newPatient = (PatientDataNew) data
					.getSerializableExtra("data");
			// Copies the returned PatientDataNew fields into the PatientData type the adapter
			// holds.
			PatientData patient = new PatientData();
			patient.setId(newPatient.getPatId());
			patient.setName(newPatient.getPatientName());
			patient.setCard(newPatient.getHosMedCard());
			patient.setID(newPatient.getCardNo());
			patient.setPhone(newPatient.getPhoneNo());
			patient.setSex(newPatient.getSex());
			// ArrayAdapter.add appends to the backing list and notifies the spinner, so the new
			// patient appears just before the add row.
			patientAdapter.add(patient);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ensure_reg: {
			if (mPatient == null) {
				MessageUtils.showMessage(this, "请选择就诊人");
			} else {
				try {

					JSONObject urlParms = new JSONObject();
					JSONObject param = new JSONObject();
					JSONObject expect = new JSONObject();
					
					// The request body is {hid, expect:{id, date}, patient}; urlParms stays empty,
					// and UrlConfig turns request code 1024 into the URL.
					expect.put("id", shData.getID());
					expect.put("date", shData.getDate());
					param.put("hid", hospId);
					param.put("expect", expect);
					param.put("patient", mPatient.toJson());

					String url = UrlConfig.getRequestUrl(mThis,
							1024, urlParms);
					CloudUtils.sendPostRequest(url, param, true, mThis,
							new JsonResultHandler(){
								@InjectHttpOk
								protected void onsuccess(ResponseEntity response){
									JSONObject json=response.getResponse();
									
									// cost and hid are added only to this local response object
									// after the call has returned.
									JsonUtils.put(json,"cost", shData.getCost());

									Log.d("挂号返回信息",json.toString());
									

									String msg = JsonUtils.getStr(json, "msg");
									// A server msg takes precedence; without one the generic
									// success text is shown.
									if(msg!=null){
										MessageUtils.showMessage(mThis, msg);
									}else{
										MessageUtils.showMessage(mThis, "预约成功");
									}
									JsonUtils.put(json,"hid",hospId);			
								}
								@InjectHttpErr
								protected void onfail(ResponseEntity response) {
									String msg = JsonUtils.getStr(
											response.getResponse(), "msg");
									LogUtils.logInfo("", msg);
									// Falls back to the generic failure text when the error
									// response has no msg.
									MessageUtils.showMessage(mThis,
											msg == null ? "预约失败！" : msg);
								}
							});
				} catch (Exception e) {
					// A JSON error while building the request lands here and shows the generic
					// failure text.
					e.printStackTrace();
					MessageUtils.showMessage(mThis, "预约失败！");
				}
			}
			break;
		}
		case R.id.btn: {
			// Request code 1 matches the check in onActivityResult, which adds the new patient to
			// the spinner.
			openActivityForResult(
	                1,
			        makeStyle(AddPatientActivity.class, 0, "添加就诊人",
	                        "back", "返回", null, "添加"), null);
			break;
		}
		default:
			break;
		}
	}

}
