package com.wellebex.medclientengine.object;

import android.graphics.PointF;

import com.medutilities.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A clickable region (polygon in image pixels) of a body or floor picture.
 */
public class BodyPartData {

	public String ID;
	public String name;
	public ArrayList<PointF> listPoints = new ArrayList<PointF>();

	private BodyPartData() {
	}

	/** Reads back what toJson wrote; the polygon is not carried. */
	public BodyPartData(JSONObject json) {
		ID = JsonUtils.getStr(json, "id");
		name = JsonUtils.getStr(json, "name");
	}

	/**
	 * Polygon from "x1,y1,x2,y2,..." (any non-numeric separators, as in an HTML area's coords);
	 * an odd last number is ignored.
	 */
	public static BodyPartData fromString(String coords) {
		BodyPartData data = new BodyPartData();
		// Leading non-numbers are stripped so split yields no empty first item. For example,
		// "[10,20 30,40]" gives the points (10,20) and (30,40). A lone "-" throws
		// NumberFormatException.
		String[] v = coords.replaceAll("^[^0-9.-]+", "").split("[^0-9.-]+");
		for (int i = 0; i + 1 < v.length; i += 2) {
			data.listPoints.add(new PointF(Float.parseFloat(v[i]), Float.parseFloat(v[i + 1])));
		}
		return data;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "id", ID);
		JsonUtils.put(json, "name", name);
		return json;
	}
}
