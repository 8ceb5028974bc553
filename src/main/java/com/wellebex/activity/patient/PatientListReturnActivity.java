/*
 * Uses the patient list as a picker. Tapping a row returns that patient under "data" and closes
 * the screen, and long-press delete is turned off.
 */
package com.wellebex.activity.patient;

import com.wellebex.medclientengine.object.PatientDataNew;

/**
 * 就诊人列表管理（点击返回所选就诊人）
 */
public class PatientListReturnActivity extends PatientListActivity {
	
	@Override
	public void toTargetActivity(PatientDataNew data, int position) {
		setResult(RESULT_OK, getIntent().putExtra("data", data));
		PatientListReturnActivity.this.finish();
	}
	
	@Override
	public void setListViewLongClick() {
		vs.patient_name_list.setLongClickable(false);
	}
}
