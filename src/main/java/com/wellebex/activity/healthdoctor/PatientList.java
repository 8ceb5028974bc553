/*
 * Adds a new OftenUserListFragment to layout_main on each renderContentView call, with no layout
 * of its own.
 */
package com.wellebex.activity.healthdoctor;

import android.os.Bundle;

import com.wellebex.base.HsBaseActivity;
import com.wellebex.fragment.OftenUserListFragment;
import com.wellebex.zeryy.R;

import org.json.JSONObject;

/**
 * 治未病: the user's patients of the service, listed by OftenUserListFragment.
 */
public class PatientList extends HsBaseActivity {

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		getSupportFragmentManager().beginTransaction().add(R.id.layout_main, OftenUserListFragment.getFragment()).commit();
	}
}
