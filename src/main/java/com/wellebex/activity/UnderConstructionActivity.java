package com.wellebex.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.wellebex.base.BaseActivity;
import com.wellebex.fragment.UnderConstructionFragment;
import com.wellebex.zeryy.R;

import org.json.JSONObject;

/**
 * 功能：施工中-空页面
 */
public class UnderConstructionActivity extends BaseActivity {
	@Override
	public void renderContentView(Bundle bundle, JSONObject json) {
		addMainView(R.layout.activity_fragment_content);
		Fragment fragment = new UnderConstructionFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The fragment is replaced on each render, so recreating the activity does not stack
		// another copy on the same container.
		fragmentManager.beginTransaction().replace(R.id.fragment_content, fragment).commit();
	}
}
