/*
 * Holds the three card fields read from JSON. It is Serializable with a fixed serialVersionUID so
 * that a card can be put in an Intent or Bundle.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A patient's hospital card, returned by the card list screen.
 */
public class CardData implements Serializable {

	/**
	 * Fixed by hand so that a serialized card stays readable after changes to the class that keep
	 * its fields compatible.
	 */
	private static final long serialVersionUID = 4213907526813510437L;
	private String hosPatCardNo;
	private String cardName;
	private String psvFlag;

	public CardData(JSONObject json) {
		hosPatCardNo = JsonUtils.getStr(json, "hosPatCardNo");
		cardName = JsonUtils.getStr(json, "cardName");
		psvFlag = JsonUtils.getStr(json, "psvFlag");
	}

	public String getHosPatCardNo() { return hosPatCardNo; }
	public String getCardName() { return cardName; }
	public String getPsvFlag() { return psvFlag; }
}
