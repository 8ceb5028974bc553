// Stand-in for com.android.pc.ioc.app.Ioc of the closed com.android.pc IOC framework.
package com.android.pc.ioc.app;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/** Holds the settings of assets/mvc.properties and a logger. */
public class Ioc {
	private static final Ioc ioc = new Ioc();

	private final Properties config = new Properties();
	private final Logger logger = new Logger();

	public static Ioc getIoc() {
		return ioc;
	}

	public void init(Context context) {
		try {
			InputStream in = context.getAssets().open("mvc.properties");
			config.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (Exception e) {
			logger.e(e);
		}
	}

	public String getConfigValue(String key) {
		return config.getProperty(key);
	}

	/** Overrides a setting until the next init (tests run the app in its other modes this way). */
	public void setConfigValue(String key, String value) {
		config.setProperty(key, value);
	}

	public Logger getLogger() {
		return logger;
	}

	public static class Logger {
		public void e(Object msg) {
			Log.e("Ioc", msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
		}
	}
}
