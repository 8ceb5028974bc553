/*
 * Fills a heading and a description text from the JSON passed to renderContentView. A flag field
 * in that JSON decides which of two record types the data is read as.
 */
package com.wellebex.activity.newregister;

import android.os.Bundle;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.SectionData;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 科室描述
 */
@InjectLayer(value = R.layout.activity_section_description, parent = R.id.layout_main)
public class SectionDescriptionActivity extends HsBaseActivity{
	
	@InjectView
	private TextView section_description;
	@InjectView 
	private TextView section_name;
	
	private SectionData sectionData;
	
	private DepartmentData departmentData;
	
	private int flag;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject data = CommonManager.parseToData(json);
		flag = JsonUtils.getInt(data, "flag");
		// Flag 1 reads the data as an outpatient clinic (DepartmentData) and shows its resume. Any
		// other value, including a flag this screen does not know, reads it as a section and shows
		// the section summary.
		if(1 == flag){
			section_name.setText("门诊介绍");
			departmentData = new DepartmentData(data);
			section_description.setText(departmentData.getResume());
		}else{
			section_name.setText("科室介绍");
			sectionData = new SectionData(data);
			section_description.setText(sectionData.getSectSummary());
		}
		
	}

}
