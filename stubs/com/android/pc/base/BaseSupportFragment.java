// Stand-in for com.android.pc.base.BaseSupportFragment of the closed com.android.pc IOC framework.
package com.android.pc.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

/** A support Fragment that keeps its host in activity once attached. */
public class BaseSupportFragment extends Fragment {
	protected Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
}
