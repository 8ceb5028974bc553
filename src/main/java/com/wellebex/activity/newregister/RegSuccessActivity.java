/*
 * Shows the result of a completed booking from the JSON passed in by the schedule detail screen:
 * district, type, department, doctor, area, number, date, cost and the patient's name and card.
 * Each field is read by key and shown as empty when null, and the right-hand text returns to the
 * main screen.
 */
package com.wellebex.activity.newregister;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_register_success)
public class RegSuccessActivity extends HsBaseActivity {
 
	@InjectAll
	Views vs;
	
	class Views {
		private TextView reg_success_hosdistrict_name;
		private TextView reg_success_type;
		private TextView reg_success_department;
		private TextView reg_success_doc;
		private TextView reg_success_waiting_area;
		private TextView reg_success_no;
		private TextView reg_success_date;
		private TextView reg_success_cost;
		private TextView reg_success_name;
		private TextView reg_success_card;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject object) {
		JSONObject data = CommonManager.parseToData(object);
		setRightText("首页");
		vs.reg_success_hosdistrict_name.setText((null == JsonUtils.getStr(data, "hosDistName") ? "" : JsonUtils.getStr(data, "hosDistName")));
		vs.reg_success_waiting_area.setText((null == JsonUtils.getStr(data, "deptAddr") ? "" : JsonUtils.getStr(data, "deptAddr")));
		vs.reg_success_type.setText((null == JsonUtils.getStr(data, "regType") ? "" : JsonUtils.getStr(data, "regType")));
		// The currency suffix is added only in the non-null branch, so a missing cost shows
		// nothing at all.
		vs.reg_success_cost.setText((null == JsonUtils.getStr(data, "cost") ? "" : JsonUtils.getStr(data, "cost") + "元"));
		vs.reg_success_date.setText((null == JsonUtils.getStr(data, "date") ? "" : JsonUtils.getStr(data, "date")));
		vs.reg_success_no.setText((null == JsonUtils.getStr(data, "regNo") ? "" : JsonUtils.getStr(data, "regNo")));
		vs.reg_success_department.setText((null == JsonUtils.getStr(data, "deptName") ? "" : JsonUtils.getStr(data, "deptName")));
		vs.reg_success_doc.setText((null == JsonUtils.getStr(data, "docNameLevel") ? "" : JsonUtils.getStr(data, "docNameLevel")));
		
		// patient is read as a JSON string and parsed into PatientData. The name and card labels
		// stay unset when it is absent, and parse errors are logged.
		try {
			if (null != JsonUtils.getStr(data, "patient")) {
				JSONObject patJson = new JSONObject(JsonUtils.getStr(data, "patient"));
				PatientData patientData = new PatientData(patJson);
				vs.reg_success_name.setText((null == patientData.getName() ? "" : patientData.getName()));
				vs.reg_success_card.setText((null == patientData.getCard() ? "" : patientData.getCard()));
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Paired with the home label set in renderContentView: tapping it jumps back to the main
	 * screen.
	 */
	@Override
	protected void clickRightText(View v) {
		CommonManager.gotoMain(mThis);
	}

}
