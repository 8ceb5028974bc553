/*
 * Holds a sickness's id, name and status, read from a JSON object. toJson writes the same three
 * keys back, so passing the result to the constructor restores the same values.
 */
package com.wellebex.activity.diagnose;

import com.medutilities.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SicknessData implements Serializable {
	private static final long serialVersionUID = 5404666476337761608L;

	public String ID;
	public String name;
	public int status;

	public SicknessData(JSONObject json) {
		ID = JsonUtils.getStr(json, "id");
		name = JsonUtils.getStr(json, "name");
		status = JsonUtils.getInt(json, "status");
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", ID);
			json.put("name", name);
			json.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
