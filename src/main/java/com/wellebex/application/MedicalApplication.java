package com.wellebex.application;

import android.content.Context;

import com.android.pc.base.BaseApplication;
import com.android.pc.utilsplus.CloudUtils;
import com.medutilities.PixValue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wellebex.base.HsSessionManager;

/**
 * Sets up what every screen relies on: the image loader, screen metrics and the session hook of
 * the HTTP client. The base class has already loaded the Ioc config.
 */
public class MedicalApplication extends BaseApplication {
	public static MedicalApplication application;

	@Override
	public void onCreate() {
		// The static reference is set only after the base class has finished its setup.
		super.onCreate();
		application = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Set before any screen is created, so size calculations through PixValue have metrics.
		PixValue.metrics = getResources().getDisplayMetrics();
		CloudUtils.setSessionManager(new HsSessionManager());
	}

	/**
	 * Returns "" for a key never written. mode is the callers' old file mode (2, world-writeable,
	 * which Android refuses since API 24), so the data is kept in a private file instead.
	 */
	public String getData(String key, int mode) {
		return getSharedPreferences("data", Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * String.valueOf stores a null value as "null", not as "".
	 */
	public void setData(String key, Object value) {
		getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString(key, String.valueOf(value)).commit();
	}
}
