/*
 * Overrides the inherited list's row action: choosing a patient opens the patient detail screen
 * and passes that patient's row JSON to it as a string.
 */
package com.wellebex.activity.patient.manager;

import com.wellebex.activity.patient.PatientDetailActivity;
import com.wellebex.medclientengine.object.PatientDataNew;

import org.json.JSONObject;

/**
 * 我的就诊人（点击进入就诊人信息页面）
 */
public class ManagerPatientListDetailActivity extends ManagerPatientListActivity {

	@Override
	public void toTargetActivity(PatientDataNew patientData, int position, JSONObject js) {
		openActivity(makeStyle(PatientDetailActivity.class, mModuleType, "就诊人信息",
				"back", "返回", null, null), js.toString());
	}

}
