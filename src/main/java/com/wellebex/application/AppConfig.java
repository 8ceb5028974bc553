package com.wellebex.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.utilsplus.CloudUtils;
import com.medutilities.JsonUtils;

import java.net.HttpCookie;
import java.net.URI;

import org.json.JSONObject;

/**
 * Static, preference-backed settings next to UrlConfig: the server addresses and API segments
 * UrlConfig reads, switches from the Ioc config, and the last values typed into some forms.
 */
public class AppConfig {
	/**
	 * Each segment is stored as {"name":segment,"version":"v1"}.
	 */
	private static final String[] APIS = { "hos", "user", "patient", "sheet", "kb", "archive", "consult",
			"queue", "pd", "hosDist", "sect", "dept", "doctor", "sch", "hosSearch", "fees", "hospital_user",
			"diag", "contact" };
	private static final String SHARE = "/share/v11/preShare";

	public static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * Writes the API segments, then the server addresses built on the base URL that
	 * UrlConfig.getRequestUrl chooses, so both always point at the same server.
	 */
	public static void init(Context context) {
		// The segments are committed before server() calls UrlConfig.getRequestUrl, which reads
		// them. The second commit on the same editor then writes the addresses.
		SharedPreferences.Editor editor = getPreference(context).edit();
		for (String api : APIS) {
			editor.putString(api, "{\"name\":\"" + api + "\",\"version\":\"v1\"}");
		}
		editor.commit();
		String base = server(context)[0];
		editor.putString("HOS_SERVER_URL", base);
		editor.putString("UPGRADE_SERVER_URL", base + "upgrade");
		editor.putString("SHARE_SERVER_URL", base + "share");
		editor.putString("PUSH_SERVER_URL", base);
		editor.putString("PUSH_HOST", Uri.parse(base).getHost());
		editor.commit();
	}

	/**
	 * The base URL (ending in "/") and the hospital id, as UrlConfig.getRequestUrl chooses them:
	 * request 345 is the base URL + hospital id + SHARE.
	 */
	private static String[] server(Context context) {
		// Example: for X/7/share/v11/preShare this gives X/ and 7. The URL must end in SHARE, or
		// the cut gives wrong parts.
		String url = UrlConfig.getRequestUrl(context, 345, null);
		url = url.substring(0, url.length() - SHARE.length());
		int i = url.lastIndexOf('/') + 1;
		return new String[] { url.substring(0, i), url.substring(i) };
	}

	public static String getHospitalID(Context context) {
		return server(context)[1];
	}

	public static String getHost(Context context) {
		return Uri.parse(server(context)[0]).getHost();
	}

	public static String getPort(Context context) {
		// Uri.getPort gives -1 when the URL has no explicit port, so this can return "-1".
		return String.valueOf(Uri.parse(server(context)[0]).getPort());
	}

	/** True when the package is installed (our own package counts). */
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getHostAndPort(Context context) {
		return getPreference(context).getString("HOST_AND_PORT", "");
	}

	/**
	 * The four values are stored as one JSON string under HOST_AND_PORT, which getHostAndPort
	 * returns unparsed. It is "" until set.
	 */
	public static void setHostAndPort(Context context, String host, String port, String hosId, Integer index) {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "setHost", host);
		JsonUtils.put(json, "setPort", port);
		JsonUtils.put(json, "setHosId", hosId);
		JsonUtils.put(json, "setIndex", index);
		setString(context, "HOST_AND_PORT", json.toString());
	}

	/** A mode switch from the Ioc config ("patient_mode", "doctor_mode"); 1 when unset. */
	public static int versionParamInteger(Context context, String key) {
		String value = Ioc.getIoc().getConfigValue(key);
		// A value that is not an integer makes parseInt throw NumberFormatException.
		return value == null ? 1 : Integer.parseInt(value.trim());
	}

	public static boolean isPayEnabled(Context context) {
		// An unset key gives false, as does any value other than "true" in any letter case.
		return Boolean.parseBoolean(Ioc.getIoc().getConfigValue("pay_enabled"));
	}

	public static boolean isConsultationEnabled(Context context) {
		return Boolean.parseBoolean(Ioc.getIoc().getConfigValue("consultation_enabled"));
	}

	public static boolean isBodyGuideEnabled(Context context) {
		return Boolean.parseBoolean(Ioc.getIoc().getConfigValue("body_guide_enabled"));
	}

	/** 1: the Android client. */
	public static int getTerminal(Context context) {
		return 1;
	}

	/** No push SDK here, so there is no device token to send. */
	public static String getUserToken(Context context) {
		return "";
	}

	public static String getAppVersion(Context context) {
		return packageInfo(context).versionName;
	}

	/** The installed version code, which the upgrade server compares with its own. */
	public static int getUpgradeVersion(Context context) {
		return packageInfo(context).versionCode;
	}

	/** The newest version the silent check lets pass without a prompt: the installed one. */
	public static int getServerVersion(Context context) {
		return getUpgradeVersion(context);
	}

	/**
	 * This looks up the app's own package. The checked exception is rethrown unchecked, so callers
	 * need no try.
	 */
	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Copies the HTTP session cookies for url into the WebView cookie store. */
	public static void synCookies(Context context, String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		// URI.create throws IllegalArgumentException for a malformed url. Only cookies the HTTP
		// client's store matches to that URI are copied.
		cookieManager.setAcceptCookie(true);
		for (HttpCookie cookie : CloudUtils.getCookieStore().get(URI.create(url))) {
			cookieManager.setCookie(url, cookie.toString());
		}
		// Writes the cookies to storage so the WebView sees them.
		cookieManager.flush();
	}

	public static String getLastPatient(Context context) {
		return getString(context, "LAST_PATIENT");
	}

	public static void setLastPatient(Context context, String name, String id, String card) {
		setJson(context, "LAST_PATIENT", "name", name, "id", id, "card", card);
	}

	public static String getLastReport(Context context) {
		return getString(context, "LAST_REPORT");
	}

	public static void setLastReport(Context context, String name, String patId) {
		setJson(context, "LAST_REPORT", "name", name, "patId", patId);
	}

	public static String getLastReportTwo(Context context) {
		return getString(context, "LAST_REPORT_TWO");
	}

	public static void setLastReportTwo(Context context, String name, String patId) {
		setJson(context, "LAST_REPORT_TWO", "name", name, "patId", patId);
	}

	public static String getLastFeePatient(Context context) {
		return getString(context, "LAST_FEE_PATIENT");
	}

	public static void setLastFeePatient(Context context, String name, String card) {
		setJson(context, "LAST_FEE_PATIENT", "name", name, "card", card);
	}

	public static String getLastFeeHospitalPatient(Context context) {
		return getString(context, "LAST_FEE_HOSPITAL_PATIENT");
	}

	public static void setLastFeeHospitalPatient(Context context, String name, String card) {
		setJson(context, "LAST_FEE_HOSPITAL_PATIENT", "name", name, "card", card);
	}

	public static String getLastRegPatient(Context context) {
		return getString(context, "LAST_REG_PATIENT");
	}

	public static void setLastRegPatient(Context context, String patId) {
		setJson(context, "LAST_REG_PATIENT", "patId", patId);
	}

	public static String getRmdAlert(Context context, String queueId) {
		return getString(context, "RMD_ALERT_" + queueId);
	}

	public static void setRmdAlert(Context context, String queueId, Boolean vibrate, Boolean ring) {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "vibrate", vibrate);
		JsonUtils.put(json, "ring", ring);
		setString(context, "RMD_ALERT_" + queueId, json.toString());
	}

	public static int getHosDynamicIsNew(Context context) {
		// 0 until set.
		return getPreference(context).getInt("HOS_DYNAMIC_IS_NEW", 0);
	}

	public static void setHosDynamicIsNew(Context context, int isNew) {
		getPreference(context).edit().putInt("HOS_DYNAMIC_IS_NEW", isNew).commit();
	}

	/** The time of the newest hospital news seen, "yyyy-MM-dd HH:mm:ss"; null until set. */
	public static String getHospitalDynamicNewData(Context context) {
		return getPreference(context).getString("HOS_DYNAMIC_NEW_DATA", null);
	}

	public static void setHospitalDynamicNewData(Context context, String time) {
		setString(context, "HOS_DYNAMIC_NEW_DATA", time);
	}

	private static String getString(Context context, String key) {
		// Unset keys read as "", the value setJson writes for "nothing saved".
		return getPreference(context).getString(key, "");
	}

	private static void setString(Context context, String key, String value) {
		getPreference(context).edit().putString(key, value).commit();
	}

	/**
	 * Stores the name/value pairs as one JSON object, or "" when the first value is empty, which
	 * the callers' isEmpty() check reads as "nothing saved".
	 */
	private static void setJson(Context context, String key, String... namesAndValues) {
		JSONObject json = new JSONObject();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			JsonUtils.put(json, namesAndValues[i], namesAndValues[i + 1]);
		}
		setString(context, key, TextUtils.isEmpty(namesAndValues[1]) ? "" : json.toString());
	}
}
