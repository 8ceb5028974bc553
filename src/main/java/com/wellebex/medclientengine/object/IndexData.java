package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One free number of a schedule: its index and visit time, e.g. 3 and "08:20-08:30".
 */
public class IndexData {

	private int index;
	private String time;

	public IndexData(JSONObject json) {
		// index stays an int both ways, so toJson writes a number, not a string.
		index = JsonUtils.getInt(json, "index");
		time = JsonUtils.getStr(json, "time");
	}

	/** Never null: no "items" gives an empty list. */
	public static List<IndexData> parseToList(JSONObject json) {
		List<IndexData> list = new ArrayList<IndexData>();
		JSONArray array = JsonUtils.getJsonArray(json, "items");
		// The list keeps the server's order. Nothing sorts by index or time.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new IndexData(JsonUtils.getJson(array, i)));
		}
		return list;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "index", index);
		JsonUtils.put(json, "time", time);
		return json;
	}

	public int getIndex() { return index; }
	public String getTime() { return time; }
}
