package com.medutilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Null-safe JSON reading and writing; nothing here throws. */
public class JsonUtils {

	/** The value as text (a nested object or array as its JSON text), null when missing. */
	public static String getStr(JSONObject json, String key) {
		Object value = json == null ? null : json.opt(key);
		// JSONObject.NULL is treated like a missing key, so an explicit JSON null never becomes
		// the text "null".
		return value == null || value == JSONObject.NULL ? null : value.toString();
	}

	/** Puts the value and returns the same object; null for a null object. */
	public static JSONObject put(JSONObject json, String key, Object value) {
		if (json != null) {
			try {
				// A JSONException from put is logged and the object is returned unchanged, so
				// callers never see it.
				json.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	public static int getInt(JSONObject json, String key) {
		// optInt gives 0 for a missing key or a value it cannot read as a number.
		return json == null ? 0 : json.optInt(key);
	}

	public static float getFloat(JSONObject json, String key) {
		// A missing key or a non-number reads as 0.
		return json == null ? 0 : (float) json.optDouble(key, 0);
	}

	public static boolean getBoolean(JSONObject json, String key) {
		return getBoolean(json, key, false);
	}

	public static boolean getBoolean(JSONObject json, String key, boolean def) {
		return json == null ? def : json.optBoolean(key, def);
	}

	public static JSONObject getJson(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	public static JSONObject getJson(JSONArray array, int index) {
		return array == null ? null : array.optJSONObject(index);
	}

	public static JSONArray getJsonArray(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}
}
