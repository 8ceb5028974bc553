/*
 * Holds one doctor record in the newer key layout, read from a JSON object and written back under
 * the same keys, so toJson output fed to the constructor gives the same field values. parseToList
 * maps each element of "items" to an instance in array order. Every field is a string, including
 * the follow flag, and that flag is the only one that can change after construction, through
 * setUsStoreupFlag.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A doctor in the new ("v11") layout; toJson writes the keys the constructor reads.
 */
public class DoctorDataNew {

	/**
	 * Keyed "docId" here, where DoctorData uses "id", so code handling both layouts has to call
	 * the matching getter.
	 */
	private String docId;
	private String name;
	private String title;
	/**
	 * titleShown and title come from separate keys and are copied and written unchanged; neither
	 * is derived from the other.
	 */
	private String titleShown;
	private String mediLevel;
	private String goodAt;
	private String resume;
	private String sectId;
	private String sectName;
	private String headPhoto;
	/** "Y": followed by the current user */
	private String usStoreupFlag;

	public DoctorDataNew(JSONObject json) {
		docId = JsonUtils.getStr(json, "docId");
		name = JsonUtils.getStr(json, "name");
		title = JsonUtils.getStr(json, "title");
		titleShown = JsonUtils.getStr(json, "titleShown");
		mediLevel = JsonUtils.getStr(json, "mediLevel");
		goodAt = JsonUtils.getStr(json, "goodAt");
		resume = JsonUtils.getStr(json, "resume");
		sectId = JsonUtils.getStr(json, "sectId");
		sectName = JsonUtils.getStr(json, "sectName");
		headPhoto = JsonUtils.getStr(json, "headPhoto");
		usStoreupFlag = JsonUtils.getStr(json, "usStoreupFlag");
	}

	/** Never null: no "items" gives an empty list. */
	public static List<DoctorDataNew> parseToList(JSONObject json) {
		List<DoctorDataNew> list = new ArrayList<DoctorDataNew>();
		JSONArray array = JsonUtils.getJsonArray(json, "items");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new DoctorDataNew(JsonUtils.getJson(array, i)));
		}
		return list;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "docId", docId);
		JsonUtils.put(json, "name", name);
		JsonUtils.put(json, "title", title);
		JsonUtils.put(json, "titleShown", titleShown);
		JsonUtils.put(json, "mediLevel", mediLevel);
		JsonUtils.put(json, "goodAt", goodAt);
		JsonUtils.put(json, "resume", resume);
		JsonUtils.put(json, "sectId", sectId);
		JsonUtils.put(json, "sectName", sectName);
		JsonUtils.put(json, "headPhoto", headPhoto);
		JsonUtils.put(json, "usStoreupFlag", usStoreupFlag);
		return json;
	}

	public String getDocId() { return docId; }
	public String getName() { return name; }
	public String getTitle() { return title; }
	public String getTitleShown() { return titleShown; }
	public String getMediLevel() { return mediLevel; }
	public String getGoodAt() { return goodAt; }
	public String getResume() { return resume; }
	public String getSectId() { return sectId; }
	public String getSectName() { return sectName; }
	public String getHeadPhoto() { return headPhoto; }
	public String getUsStoreupFlag() { return usStoreupFlag; }
	/**
	 * The flag is a string, so test it with "Y".equals(...); any other value, null included, then
	 * reads as not followed.
	 */
	public void setUsStoreupFlag(String usStoreupFlag) { this.usStoreupFlag = usStoreupFlag; }
}
