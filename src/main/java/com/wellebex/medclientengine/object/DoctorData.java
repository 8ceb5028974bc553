/*
 * Holds one doctor record read from a JSON object and writes it back under the same keys, so a
 * doctor can be passed on as JSON and rebuilt. The constructor copies each key into a field,
 * parseDoctorListData builds one instance per element of the "items" array in array order, and
 * toJson rebuilds an object from the fields. Only stored can change after construction, through
 * setStored, and a later toJson carries the changed value.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A doctor in the old layout; toJson carries "id", which the doctor URLs (773, 776, 1035, 1036)
 * read.
 */
public class DoctorData {

	/**
	 * Read from and written to the lowercase key "id", not a key spelled like the field.
	 */
	private String ID;
	private String name;
	private String title;
	private String image;
	/** 0: no register button */
	private int expert;
	/**
	 * The key is spelled "googAt" in both directions, while DoctorDataNew uses "goodAt"; renaming
	 * one side alone breaks the round trip.
	 */
	private String googAt;
	private String cost;
	private String depName;
	private String depId;
	private String hosId;
	private boolean stored;

	public DoctorData(JSONObject json) {
		ID = JsonUtils.getStr(json, "id");
		name = JsonUtils.getStr(json, "name");
		title = JsonUtils.getStr(json, "title");
		image = JsonUtils.getStr(json, "image");
		// expert is read as an int while every other field except stored is a string, so screens
		// compare it numerically.
		expert = JsonUtils.getInt(json, "expert");
		googAt = JsonUtils.getStr(json, "googAt");
		cost = JsonUtils.getStr(json, "cost");
		depName = JsonUtils.getStr(json, "depName");
		depId = JsonUtils.getStr(json, "depId");
		hosId = JsonUtils.getStr(json, "hosId");
		stored = JsonUtils.getBoolean(json, "stored");
	}

	/** Never null: no "items" gives an empty list. */
	public static List<DoctorData> parseDoctorListData(JSONObject json) {
		List<DoctorData> list = new ArrayList<DoctorData>();
		JSONArray array = JsonUtils.getJsonArray(json, "items");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new DoctorData(JsonUtils.getJson(array, i)));
		}
		return list;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "id", ID);
		JsonUtils.put(json, "name", name);
		JsonUtils.put(json, "title", title);
		JsonUtils.put(json, "image", image);
		JsonUtils.put(json, "expert", expert);
		JsonUtils.put(json, "googAt", googAt);
		JsonUtils.put(json, "cost", cost);
		JsonUtils.put(json, "depName", depName);
		JsonUtils.put(json, "depId", depId);
		JsonUtils.put(json, "hosId", hosId);
		JsonUtils.put(json, "stored", stored);
		return json;
	}

	public String getID() { return ID; }
	public String getName() { return name; }
	public String getTitle() { return title; }
	public String getImage() { return image; }
	public int getExpert() { return expert; }
	public String getGoogAt() { return googAt; }
	public String getCost() { return cost; }
	public String getDepName() { return depName; }
	public String getDepId() { return depId; }
	public String getHosId() { return hosId; }
	public boolean isStored() { return stored; }
	/**
	 * The only mutator, so the stored state can change without reparsing the doctor.
	 */
	public void setStored(boolean stored) { this.stored = stored; }
}
