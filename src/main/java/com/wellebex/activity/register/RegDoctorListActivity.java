/*
 * Extends BaseActivity2 with empty initView and fillData, so supplied data is ignored.
 */
package com.wellebex.activity.register;

import com.wellebex.base.BaseActivity2;

import org.json.JSONObject;

public class RegDoctorListActivity extends BaseActivity2 {

	@Override
	protected void initView() {
		
	}

	@Override
	protected void fillData(JSONObject data) {
		
	}

}
