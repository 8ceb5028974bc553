/*
 * Overrides the parent's selection hook so the chosen patient goes back in the launching intent as
 * an OK result and the screen closes.
 */
package com.wellebex.activity.patient.manager;

import com.wellebex.medclientengine.object.PatientDataNew;

import org.json.JSONObject;

/**
 * 选中就诊人后直接将其返回给调用方
 */
public class ManagerPatientListReturnActivity extends
		ManagerPatientListActivity {

	@Override
	public void toTargetActivity(PatientDataNew patientData, int position,
			JSONObject js) {
		setResult(RESULT_OK, getIntent().putExtra("data", patientData));
		finish();
	}

}
