package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * A symptom of a body part (1557 items).
 */
public class SymptomData {

	/**
	 * Public fields with no getters or toJson, so callers read ID and name directly.
	 */
	public String ID;
	public String name;

	public SymptomData(JSONObject json) {
		ID = JsonUtils.getStr(json, "id");
		name = JsonUtils.getStr(json, "name");
	}
}
