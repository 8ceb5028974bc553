package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A hospital district (campus). toJson is read back by the department-type screen (hosDistId,
 * distName), the map screen (longitude, latitude, distName) and the floor screen (hosDistId).
 */
public class HosDistrictData {

	private String hosDistId;
	private String distName;
	private String picUrl;
	/**
	 * Coordinates stay strings exactly as received and are passed to the map screen unparsed.
	 */
	private String longitude;
	private String latitude;

	/**
	 * longitude and latitude have no getters, so they leave this class only through toJson.
	 */
	public HosDistrictData(JSONObject json) {
		hosDistId = JsonUtils.getStr(json, "hosDistId");
		distName = JsonUtils.getStr(json, "distName");
		picUrl = JsonUtils.getStr(json, "picUrl");
		longitude = JsonUtils.getStr(json, "longitude");
		latitude = JsonUtils.getStr(json, "latitude");
	}

	/** Never null: no "items" gives an empty list. */
	public static List<HosDistrictData> parseToHosDistricListData(JSONObject json) {
		List<HosDistrictData> list = new ArrayList<HosDistrictData>();
		JSONArray array = JsonUtils.getJsonArray(json, "items");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new HosDistrictData(JsonUtils.getJson(array, i)));
		}
		return list;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "hosDistId", hosDistId);
		JsonUtils.put(json, "distName", distName);
		JsonUtils.put(json, "picUrl", picUrl);
		JsonUtils.put(json, "longitude", longitude);
		JsonUtils.put(json, "latitude", latitude);
		return json;
	}

	public String getHosDistId() { return hosDistId; }
	public String getDistName() { return distName; }
	public String getPicUrl() { return picUrl; }
}
