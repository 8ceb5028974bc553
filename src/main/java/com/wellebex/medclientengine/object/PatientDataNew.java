/*
 * Holds one patient in the newer key layout together with its default card, with its own
 * constructor and toJson over its own keys. Extending PatientData gives it Serializable and the
 * public sex field, which both layouts fill from the "sex" key. parseToList builds one instance
 * per "items" element in order. Because toJson is overridden, a PatientDataNew held as a
 * PatientData still writes the new keys and never writes id, name, card or ID.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A patient in the new layout (534-537) with its default card. It extends PatientData because
 * screens cast between the two (patient results handed back to old-layout lists); only sex is
 * shared, the other PatientData fields stay unset.
 */
public class PatientDataNew extends PatientData {

	/**
	 * Separate from the parent's value; changing either one stops earlier serialized data of that
	 * class from being read back.
	 */
	private static final long serialVersionUID = 5606012797331624871L;
	private String patId;
	private String patientName;
	private String phoneNo;
	/** 身份证号 */
	private String cardNo;
	/**
	 * hosMedCard, hosPatCardNo and hosPatCardType come from separate keys; hosPatCardType has no
	 * getter or setter, so it is only carried through the constructor and toJson.
	 */
	private String hosMedCard;
	private String hosPatCardNo;
	private String hosPatCardType;
	private String cardName;
	/** "Y": card verified */
	private String psvFlag;
	/**
	 * isVerify and psvFlag come from distinct keys and are both strings; isVerify has a getter but
	 * no setter, so only parsing sets it.
	 */
	private String isVerify;
	/**
	 * Set from the JSON and open to a local overwrite through its setter; toJson writes whatever
	 * value is current.
	 */
	private String defaultPatFlag;

	public PatientDataNew() {
	}

	/**
	 * The parent's JSON constructor is not called, only its no-arg one, so id, name, card, ID and
	 * phone stay null and sex is the one shared field set here.
	 */
	public PatientDataNew(JSONObject json) {
		patId = JsonUtils.getStr(json, "patId");
		patientName = JsonUtils.getStr(json, "patientName");
		phoneNo = JsonUtils.getStr(json, "phoneNo");
		cardNo = JsonUtils.getStr(json, "cardNo");
		sex = JsonUtils.getInt(json, "sex");
		hosMedCard = JsonUtils.getStr(json, "hosMedCard");
		hosPatCardNo = JsonUtils.getStr(json, "hosPatCardNo");
		hosPatCardType = JsonUtils.getStr(json, "hosPatCardType");
		cardName = JsonUtils.getStr(json, "cardName");
		psvFlag = JsonUtils.getStr(json, "psvFlag");
		isVerify = JsonUtils.getStr(json, "isVerify");
		defaultPatFlag = JsonUtils.getStr(json, "defaultPatFlag");
	}

	/** Never null: no "items" gives an empty list. */
	public static List<PatientDataNew> parseToList(JSONObject json) {
		List<PatientDataNew> list = new ArrayList<PatientDataNew>();
		JSONArray array = JsonUtils.getJsonArray(json, "items");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new PatientDataNew(JsonUtils.getJson(array, i)));
		}
		return list;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "patId", patId);
		JsonUtils.put(json, "patientName", patientName);
		JsonUtils.put(json, "phoneNo", phoneNo);
		JsonUtils.put(json, "cardNo", cardNo);
		JsonUtils.put(json, "sex", sex);
		JsonUtils.put(json, "hosMedCard", hosMedCard);
		JsonUtils.put(json, "hosPatCardNo", hosPatCardNo);
		JsonUtils.put(json, "hosPatCardType", hosPatCardType);
		JsonUtils.put(json, "cardName", cardName);
		JsonUtils.put(json, "psvFlag", psvFlag);
		JsonUtils.put(json, "isVerify", isVerify);
		JsonUtils.put(json, "defaultPatFlag", defaultPatFlag);
		return json;
	}

	public String getPatId() { return patId; }
	public void setPatId(String patId) { this.patId = patId; }
	public String getPatientName() { return patientName; }
	public void setPatientName(String patientName) { this.patientName = patientName; }
	public String getPhoneNo() { return phoneNo; }
	public void setPhoneNo(String phoneNo) { this.phoneNo = phoneNo; }
	public String getCardNo() { return cardNo; }
	public void setCardNo(String cardNo) { this.cardNo = cardNo; }
	/**
	 * The only getter for sex in either class; it returns the inherited public field.
	 */
	public int getSex() { return sex; }
	public String getHosMedCard() { return hosMedCard; }
	public void setHosMedCard(String hosMedCard) { this.hosMedCard = hosMedCard; }
	public String getHosPatCardNo() { return hosPatCardNo; }
	public void setHosPatCardNo(String hosPatCardNo) { this.hosPatCardNo = hosPatCardNo; }
	public String getCardName() { return cardName; }
	public void setCardName(String cardName) { this.cardName = cardName; }
	public String getPsvFlag() { return psvFlag; }
	public void setPsvFlag(String psvFlag) { this.psvFlag = psvFlag; }
	public String getIsVerify() { return isVerify; }
	public String getDefaultPatFlag() { return defaultPatFlag; }
	public void setDefaultPatFlag(String defaultPatFlag) { this.defaultPatFlag = defaultPatFlag; }
}
