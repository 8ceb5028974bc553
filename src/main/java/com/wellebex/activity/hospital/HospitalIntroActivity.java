/*
 * Fills the hospital's name, nature, description and logo from the data passed in.
 */
package com.wellebex.activity.hospital;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.zeryy.R;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 医院介绍：显示医院信息（请求769的回复）
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_hospital_intro)
public class HospitalIntroActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject data = CommonManager.parseToData(json);
		vs.hospital_intro_name_text.setText(JsonUtils.getStr(data, "name"));
		// The grade text shows the "nature" field.
		vs.hospital_intro_grade_text.setText(JsonUtils.getStr(data, "nature"));
		vs.hospital_intro_intro_text.setText(JsonUtils.getStr(data, "description"));
		// The logo URL sits inside the nested "logo" object rather than at the top level.
		ImageUtils.loadImage(this, JsonUtils.getStr(JsonUtils.getJson(data, "logo"), "url"), 0,
				vs.hospital_intro_head_image);
	}

	class Views {
		public ImageView hospital_intro_head_image;
		public TextView hospital_intro_name_text, hospital_intro_grade_text, hospital_intro_intro_text;
	}
}
