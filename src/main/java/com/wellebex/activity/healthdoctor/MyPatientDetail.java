/*
 * Shows one patient's name, sex, phone and ID number from a JSON string passed as the "patDetail"
 * intent extra. The json argument is not read.
 */
package com.wellebex.activity.healthdoctor;

import android.os.Bundle;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A patient's record (reply of request 3849), handed over as the plain extra "patDetail" with no
 * style, so the header is set here.
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_my_patient_detail)
public class MyPatientDetail extends HsBaseActivity {

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		try {
			// The header is applied before the extra is parsed, so a malformed extra still leaves
			// a titled screen with empty fields; the exception is only printed.
			setStyle(new JSONObject(makeStyle(MyPatientDetail.class, 18, "就诊人信息", "back", "返回", null, null)));
			JSONObject data = new JSONObject(getIntent().getStringExtra("patDetail"));
			vs.my_patient_name.setText("姓名：" + JsonUtils.getStr(data, "patientName"));
			// Only a sex value of 1 shows male; any other value shows female.
			vs.my_patient_sex.setText("性别：" + (JsonUtils.getInt(data, "sex") == 1 ? "男" : "女"));
			vs.my_patient_phone.setText("电话：" + JsonUtils.getStr(data, "phoneNo"));
			vs.my_patient_card.setText("身份证号：" + JsonUtils.getStr(data, "cardNo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class Views {
		TextView my_patient_name;
		TextView my_patient_sex;
		TextView my_patient_phone;
		TextView my_patient_card;
	}
}
