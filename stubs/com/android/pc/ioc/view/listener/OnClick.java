// Stand-in for com.android.pc.ioc.view.listener.OnClick of the closed com.android.pc IOC framework.
package com.android.pc.ioc.view.listener;

import android.view.View;

import com.android.pc.ioc.invoker.InjectViews;

import java.lang.reflect.Method;

/** Calls the bound method(View) of the activity on a click. */
public class OnClick implements View.OnClickListener {
	private final Object target;
	private final Method method;

	public OnClick(Object target, Method method) {
		this.target = target;
		this.method = method;
	}

	@Override
	public void onClick(View v) {
		InjectViews.invoke(target, method, v);
	}
}
