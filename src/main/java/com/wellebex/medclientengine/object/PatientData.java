/*
 * Holds one patient record in the older key layout and is Serializable, so it can go through Java
 * serialization. The JSON constructor copies each key into a field, parsePatientData builds one
 * record per "items" element in order, and toJson writes the fields back under the same keys. The
 * no-arg constructor plus the setters let a record be built by hand before toJson.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A patient in the old layout (1029 list, the "patient" of a 1024 booking). card is the hospital
 * medical card, ID the identity card number.
 */
public class PatientData implements Serializable {

	/**
	 * Fixed so serialized instances stay readable after the class changes, as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -2978160238751466402L;
	private String id;
	private String name;
	private String card;
	/**
	 * Read and written under the key "ID" in capitals, while id uses "id"; the two keys differ
	 * only in case.
	 */
	private String ID;
	private String phone;
	/**
	 * Public so the subclass can fill it from its own JSON; this class has only a setter, and the
	 * getter lives in PatientDataNew.
	 */
	public int sex;

	public PatientData() {
	}

	public PatientData(JSONObject json) {
		id = JsonUtils.getStr(json, "id");
		name = JsonUtils.getStr(json, "name");
		card = JsonUtils.getStr(json, "card");
		ID = JsonUtils.getStr(json, "ID");
		phone = JsonUtils.getStr(json, "phone");
		sex = JsonUtils.getInt(json, "sex");
	}

	/** Never null: no "items" gives an empty list. */
	public static List<PatientData> parsePatientData(JSONObject json) {
		List<PatientData> list = new ArrayList<PatientData>();
		JSONArray array = JsonUtils.getJsonArray(json, "items");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new PatientData(JsonUtils.getJson(array, i)));
		}
		return list;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "id", id);
		JsonUtils.put(json, "name", name);
		JsonUtils.put(json, "card", card);
		JsonUtils.put(json, "ID", ID);
		JsonUtils.put(json, "phone", phone);
		JsonUtils.put(json, "sex", sex);
		return json;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public void setID(String ID) { this.ID = ID; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getCard() { return card; }
	public void setCard(String card) { this.card = card; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public void setSex(int sex) { this.sex = sex; }
}
