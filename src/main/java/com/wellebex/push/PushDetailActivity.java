package com.wellebex.push;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellebex.base.BaseActivity;
import com.wellebex.fragment.TextMessageDetailFragment;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * Shows one push message ("push_data" in the data) in a TextMessageDetailFragment.
 */
public class PushDetailActivity extends BaseActivity {
	@Override
	public void renderContentView(Bundle bundle, JSONObject json) {
		addMainView(R.layout.activity_fragment_content);
		Fragment fragment = new TextMessageDetailFragment();
		Bundle args = new Bundle();
		args.putString("data", JsonUtils.getStr(json, "data"));
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, fragment).commit();
	}
}
