/*
 * Uses the patient list as a management screen. Tapping opens PatientDetailActivity with request
 * 2, passing the patient JSON plus its row position, and long-press delete stays on.
 */
package com.wellebex.activity.patient;

import com.wellebex.medclientengine.object.PatientDataNew;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 就诊人列表管理（列表开启长按事件，点击进入就诊人信息页面）
 */
public class PatientListToMyActivity extends PatientListActivity {
	
	@Override
	public void toTargetActivity(PatientDataNew data, int position) {
		JSONObject json = data.toJson();
		// The detail screen sends this position back on delete so the list can drop that row.
		JsonUtils.put(json,"position", position);
		openActivityForResult(2,makeStyle(PatientDetailActivity.class,
				mModuleType, "就诊人信息", "back", "返回", null, null),
				json.toString());
	}

	@Override
	public void setListViewLongClick() {
		vs.patient_name_list.setLongClickable(true);
	}
}
