package com.medutilities;

import android.graphics.PointF;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommonUtils {

	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Writes the header style read by HsBaseActivity.setStyle into out: type, and config.header with
	 * title, titleBtn{icon}, leftBtn{icon,text}, rightBtn{icon,text}. A button with no values is left
	 * out, and so is the header when nothing is given.
	 */
	public static void makeHeaderStyle(int type, String title, String titleIcon, String leftIcon, String leftText,
			String rightIcon, String rightText, JSONObject out) throws JSONException {
		out.put("type", type);
		JSONObject header = new JSONObject();
		header.putOpt("title", title);
		putButton(header, "titleBtn", titleIcon, null);
		putButton(header, "leftBtn", leftIcon, leftText);
		putButton(header, "rightBtn", rightIcon, rightText);
		JSONObject config = new JSONObject();
		// An empty config is still written when no header values are given, so config is always
		// present in out.
		if (header.length() > 0) {
			config.put("header", header);
		}
		out.put("config", config);
	}

	private static void putButton(JSONObject header, String name, String icon, String text) throws JSONException {
		if (icon != null || text != null) {
			header.put(name, new JSONObject().putOpt("icon", icon).putOpt("text", text));
		}
	}

	/** Ray casting: whether the point lies inside the polygon. */
	public static boolean isPointInPolygon(PointF point, List<PointF> polygon) {
		boolean inside = false;
		// j trails i by one and starts at the last vertex, so every edge is tested once, including
		// the closing one. An empty list gives false.
		for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
			PointF a = polygon.get(i);
			PointF b = polygon.get(j);
			// The straddle test ensures a.y != b.y before the division, so horizontal edges never
			// divide by zero. Each crossing to the right of the point flips the result.
			if ((a.y > point.y) != (b.y > point.y)
					&& point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
				inside = !inside;
			}
		}
		return inside;
	}

	/** Milliseconds as "yyyy-MM-dd HH:mm". */
	public static String getStringFromTime(long time) {
		// A new formatter is made per call, using the device's default time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
