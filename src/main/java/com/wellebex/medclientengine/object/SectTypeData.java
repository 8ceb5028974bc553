package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A section type (科室类型) of the hospital; stName is the label shown in the type list.
 */
public class SectTypeData {

	private String stId;
	private String stName;

	public SectTypeData(JSONObject json) {
		// The keys use the "st" prefix, so SectionData JSON ("sectId", "sectName") does not fill
		// this class.
		stId = JsonUtils.getStr(json, "stId");
		stName = JsonUtils.getStr(json, "stName");
	}

	/** Never null: no "items" gives an empty list. */
	public static List<SectTypeData> parseToList(JSONObject json) {
		List<SectTypeData> list = new ArrayList<SectTypeData>();
		JSONArray array = JsonUtils.getJsonArray(json, "items");
		// Entries keep the server's order, and duplicates are kept.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new SectTypeData(JsonUtils.getJson(array, i)));
		}
		return list;
	}

	public String getStId() { return stId; }
	public String getStName() { return stName; }
}
