/*
 * Shows the resume of an outpatient clinic, built as a DepartmentData from the incoming JSON, in a
 * single text view. No request is made, and the text is set once per render.
 */
package com.wellebex.activity.newregister.v2;

import android.os.Bundle;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.zeryy.R;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_dept_description, parent = R.id.layout_main)
public class DepartmentDescriptionActivity extends HsBaseActivity{

	// 门诊描述
	@InjectView
	private TextView section_description;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject data = CommonManager.parseToData(json);
		// The whole incoming data is the clinic record.
		DepartmentData departmentData = new DepartmentData(data);
		section_description.setText(departmentData.getResume());
	}

}
