/*
 * Hosts three tabs (messages, user center and settings) as fragments in one container and shows
 * one at a time. renderContentView takes the tab from SELECT_FRAGMENT in the saved state, defaults
 * to the user tab, and initFragment switches to it. Fragments are looked up by tag, so a tab that
 * already exists is detached and reattached rather than created again.
 */
package com.wellebex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.fragment.MessageFragment;
import com.wellebex.fragment.MoreFragment;
import com.wellebex.fragment.MyFragment;
import com.wellebex.medclientuikit.receiver.ToolbarReceiver;
import com.wellebex.zeryy.R;

import org.json.JSONObject;

@InjectLayer(R.layout.activity_start)
public class StartActivity extends HsBaseActivity {

	public static final String FRAGMENT_TAG_MESSAGE = "HMC_MESSAGE" ;
	public static final String FRAGMENT_TAG_USER = "HMC_MY" ;
	public static final String FRAGMENT_TAG_MORE = "HMC_MORE" ;
	/**
	 * Bundle key whose value is one of the three tags above.
	 */
	public static final String SELECT_FRAGMENT = "SelectFragment" ;
	
	/**
	 * Tag of the tab last shown; only initFragment writes it.
	 */
	private String mFragmentTagCur = FRAGMENT_TAG_USER;
	private ToolbarReceiver mReceiver = new ToolbarReceiver() ;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		String tag = null;
		// The saved state may hold no tab; in that case the user tab is used.
		if(null != savedInstanceState)
			tag = (String) savedInstanceState.get(SELECT_FRAGMENT);
		if(null == tag)
			tag = FRAGMENT_TAG_USER ;
		gotoFragment(tag);
	}

	private void gotoFragment(String fragmentTag){
		// An unknown tag does nothing, so the container keeps what it showed.
		if(null != fragmentTag){
			if(fragmentTag.equals(FRAGMENT_TAG_MESSAGE)){//消息
				initFragment(FRAGMENT_TAG_MESSAGE);
			}else if(fragmentTag.equals(FRAGMENT_TAG_USER)){//我的
				initFragment(FRAGMENT_TAG_USER);
			} else if(fragmentTag.equals(FRAGMENT_TAG_MORE)){//设置
				initFragment(FRAGMENT_TAG_MORE);
			}
		}
	}
	
	private void initFragment(String fragmentTag) {
		mFragmentTagCur = fragmentTag;
		FragmentManager fm = getSupportFragmentManager();
		// The casts hold because each tag is only ever added below with its own fragment class.
		MyFragment mUserFragment = (MyFragment)fm.findFragmentByTag(FRAGMENT_TAG_USER) ;
		MessageFragment mMessageFragment = (MessageFragment)fm.findFragmentByTag(FRAGMENT_TAG_MESSAGE) ;
		MoreFragment mMoreFragment = (MoreFragment)fm.findFragmentByTag(FRAGMENT_TAG_MORE) ;
		FragmentTransaction ft = fm.beginTransaction();

		// All three are detached first so only the chosen tab stays attached after the commit.
		if(null != mMessageFragment )
			ft.detach(mMessageFragment);
		if(null != mUserFragment )
			ft.detach(mUserFragment);
		if(null != mMoreFragment )
			ft.detach(mMoreFragment);
		if (fragmentTag.equals(FRAGMENT_TAG_MESSAGE)) {
			setTitle("我的消息");
			// Created once and added under its tag, so later switches find it and reattach it.
			if( null == mMessageFragment )
				ft.add(R.id.start_context, new MessageFragment(), FRAGMENT_TAG_MESSAGE);
			else
				ft.attach(mMessageFragment);
		} else if (fragmentTag.equals(FRAGMENT_TAG_USER)) {
			setTitle("个人中心");
			if( null == mUserFragment )
				ft.add(R.id.start_context, new MyFragment(), FRAGMENT_TAG_USER);
			else
				ft.attach(mUserFragment);
		} else if (fragmentTag.equals(FRAGMENT_TAG_MORE)) {
			setTitle("设置");
			if(null == mMoreFragment)
				ft.add(R.id.start_context, new MoreFragment(), FRAGMENT_TAG_MORE);
			else 
				ft.attach(mMoreFragment);
		} 
		// Allows committing after the state is saved, where commit would throw; the switch may
		// then be lost if the activity is restored.
		ft.commitAllowingStateLoss();
	}
}
