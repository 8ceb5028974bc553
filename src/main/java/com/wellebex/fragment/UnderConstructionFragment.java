/*
 * Shows a fixed placeholder layout and has no behavior; attachToRoot is false so that the fragment
 * manager adds the view to the container itself.
 */
package com.wellebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.zeryy.R;

/**
 * 建设中的空页面
 */
public class UnderConstructionFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_under_construction, container, false);
	}
}
