/*
 * Holds one section entry read from a JSON object and writes it back under the same three keys, so
 * a section can be passed on as JSON and rebuilt. parseToList maps each "items" element to a
 * section in array order, and there are no setters.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A section (科别) of a hospital district; toJson writes the keys the constructor reads.
 */
public class SectionData {

	private String sectId;
	private String sectName;
	/**
	 * Copied and written as is; it is not shortened or derived from the name.
	 */
	private String sectSummary;

	public SectionData(JSONObject json) {
		sectId = JsonUtils.getStr(json, "sectId");
		sectName = JsonUtils.getStr(json, "sectName");
		sectSummary = JsonUtils.getStr(json, "sectSummary");
	}

	/** Never null: no "items" gives an empty list. */
	public static List<SectionData> parseToList(JSONObject json) {
		List<SectionData> list = new ArrayList<SectionData>();
		JSONArray array = JsonUtils.getJsonArray(json, "items");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new SectionData(JsonUtils.getJson(array, i)));
		}
		return list;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "sectId", sectId);
		JsonUtils.put(json, "sectName", sectName);
		JsonUtils.put(json, "sectSummary", sectSummary);
		return json;
	}

	public String getSectId() { return sectId; }
	public String getSectName() { return sectName; }
	public String getSectSummary() { return sectSummary; }
}
