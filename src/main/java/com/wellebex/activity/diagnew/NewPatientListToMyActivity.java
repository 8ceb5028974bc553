/*
 * Patient list that opens the detail screen for a patient and allows long clicks on the list.
 */
package com.wellebex.activity.diagnew;

import com.wellebex.activity.patient.PatientDetailActivity;
import com.wellebex.medclientengine.object.PatientData;

/**
 * 就诊人管理列表，点击跳转到就诊人详情
 * 
 */
public class NewPatientListToMyActivity extends PatientListBackupActivity {
	
	@Override
	public void toTargetActivity(PatientData data) {
		// The patient's JSON is the payload, the right button reads Save, and request code 2
		// routes the detail screen's result back here.
		openActivityForResult(2, makeStyle(PatientDetailActivity.class, mModuleType,"就诊人信息", "back",
				"返回", null, "保存"), data.toJson().toString());
	}
	
	@Override
	public void setListViewLongClick() {
		vs.patient_name_list.setLongClickable(true);
	}
}
