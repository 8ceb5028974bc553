/*
 * Holds the id and name of one patient parsed from a JSON object. parseHSUserListData turns each
 * "items" entry into one instance, in array order.
 */
package com.wellebex.activity.healthdoctor;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A patient of the request 3848 list.
 */
public class UserMode {

	private String patId;
	private String patientName;

	public UserMode(JSONObject json) {
		patId = JsonUtils.getStr(json, "patId");
		patientName = JsonUtils.getStr(json, "patientName");
	}

	/** Never null: no "items" gives an empty list. */
	public static List<UserMode> parseHSUserListData(JSONObject json) {
		List<UserMode> list = new ArrayList<UserMode>();
		JSONArray array = JsonUtils.getJsonArray(json, "items");
		// The null test in the loop condition lets a reply without "items" fall through to the
		// empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new UserMode(JsonUtils.getJson(array, i)));
		}
		return list;
	}

	public String getPatId() {
		return patId;
	}

	public String getPatientName() {
		return patientName;
	}
}
