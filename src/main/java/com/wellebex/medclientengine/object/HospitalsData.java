package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * A hospital choice (id and name); toString gives the name for spinners.
 */
public class HospitalsData {

	private String id;
	private String name;

	public HospitalsData(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() { return id; }

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "id", id);
		JsonUtils.put(json, "name", name);
		return json;
	}

	/**
	 * Spinner adapters display toString, so changing it changes the visible label.
	 */
	@Override
	public String toString() {
		return name;
	}
}
