/*
 * Inflates the home page layout and gives every direct child of the module grid one shared click
 * listener. The tapped view's id is passed with mParent to ModuleManager.clickModels, which
 * chooses what to open.
 */
package com.wellebex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.base.HsBaseFragment;
import com.wellebex.manager.ModuleManager;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.zeryy.R;

/**
 * The home page's grid of module tiles; a tap opens the module through ModuleManager.
 */
public class MainUIPageFragmentOne extends HsBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mui_page_one, container, false);
		ViewGroup grid = (ViewGroup) view.findViewById(R.id.mui_module_grid);
		View.OnClickListener listener = new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				ModuleManager.clickModels(v.getId(), mParent);
			}
		};
		// Only direct children of the grid get the listener, so a tile nested inside another group
		// is not wired.
		for (int i = 0; i < grid.getChildCount(); i++) {
			grid.getChildAt(i).setOnClickListener(listener);
		}
		return view;
	}
}
