// Stand-in for com.android.pc.base.BaseApplication of the closed com.android.pc IOC framework.
package com.android.pc.base;

import android.app.Application;

import com.android.pc.ioc.app.Ioc;

public class BaseApplication extends Application {
	public static BaseApplication application;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		Ioc.getIoc().init(this);
	}
}
