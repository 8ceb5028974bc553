// Stand-in for com.android.pc.base.BaseActivity of the closed com.android.pc IOC framework.
package com.android.pc.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

import com.android.pc.ioc.invoker.InjectViews;

/** Sets the layouts named by InjectPLayer/InjectLayer and injects the views inside onCreate. */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InjectViews.inject(this);
	}

	/** Hands layout <fragment> tags to the support library, which only overrides the older form. */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name)) {
			return onCreateView(name, context, attrs);
		}
		return super.onCreateView(parent, name, context, attrs);
	}
}
