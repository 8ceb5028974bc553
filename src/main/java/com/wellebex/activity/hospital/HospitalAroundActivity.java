package com.wellebex.activity.hospital;

import android.os.Bundle;

import com.wellebex.activity.navigation.NearMapActivity;
import com.wellebex.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 周边商户：院区及其周边的地图，用NearMapActivity的地图显示
 */
public class HospitalAroundActivity extends NearMapActivity {

	@Override
	public void renderContentView(Bundle bundle, JSONObject contentJson) {
		// The district carries its name as "distName"; the map titles its marker with "name".
		JSONObject data = CommonManager.parseToData(contentJson);
		JsonUtils.put(data, "name", JsonUtils.getStr(data, "distName"));
		// The copy is written back as text under "data" before super runs, so the map sees the
		// added "name".
		JsonUtils.put(contentJson, "data", data.toString());
		super.renderContentView(bundle, contentJson);
	}
}
