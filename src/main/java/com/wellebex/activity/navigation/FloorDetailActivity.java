/*
 * Shows the name, floor and intro of one hot area from the data passed in.
 */
package com.wellebex.activity.navigation;

import android.os.Bundle;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 楼层区域详情：FloorMainActivity传来的热点区域（请求3330的一项）
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_floor_detail)
public class FloorDetailActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject response) {
		// Despite its name, response is the incoming content JSON, unwrapped by CommonManager.
		JSONObject item = CommonManager.parseToData(response);
		vs.floor_detail_name_text.setText(JsonUtils.getStr(item, "hosHotAreaName"));
		vs.floor_detail_floor_text.setText(JsonUtils.getStr(item, "floor"));
		vs.floor_detail_intro_text.setText(JsonUtils.getStr(item, "intro"));
	}

	class Views {
		public TextView floor_detail_name_text, floor_detail_floor_text, floor_detail_intro_text;
	}
}
