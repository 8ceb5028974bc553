// Stand-in for com.android.pc.ioc.view.listener.OnItemClick of the closed com.android.pc IOC framework.
package com.android.pc.ioc.view.listener;

import android.view.View;
import android.widget.AdapterView;

import com.android.pc.ioc.invoker.InjectViews;

import java.lang.reflect.Method;

/** Calls the bound method(AdapterView, View, int, long) of the activity on an item click. */
public class OnItemClick implements AdapterView.OnItemClickListener {
	private final Object target;
	private final Method method;

	public OnItemClick(Object target, Method method) {
		this.target = target;
		this.method = method;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InjectViews.invoke(target, method, parent, view, position, id);
	}
}
