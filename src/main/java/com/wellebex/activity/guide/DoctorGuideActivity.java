/*
 * Offers two entries, each opening GuideListActivity with its own title and a JSON string holding
 * an id: 1 for the first layout and 2 for the second.
 */
package com.wellebex.activity.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_guide)
public class DoctorGuideActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle bundle, JSONObject data) {
	}

	public void click(View v) {
		JSONObject json = new JSONObject();
		// Views are matched by reference, and each click builds a fresh object, so only one id is
		// put per call.
		if (v == vs.free_yj_door_rela) {
			JsonUtils.put(json, "id", 1);
			openActivity(
					makeStyle(GuideListActivity.class,
							18, "示例门诊指南", "back",
							"返回", null, null), json.toString());
		}
		if (v == vs.free_yj_in_hospital_rela) {
			JsonUtils.put(json, "id", 2);
			openActivity(makeStyle(GuideListActivity.class,
					18, "示例住院指南", "back", "返回", null,
					null), json.toString());
		}
	}

	class Views {
		 @InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout free_yj_door_rela;
		 @InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout free_yj_in_hospital_rela;
	}
}
