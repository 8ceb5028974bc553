package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A kind of hospital card; needPsvFlag "Y" means binding it needs SMS verification.
 */
public class CardTypeData {

	private String cardType;
	private String cardName;
	private String needPsvFlag;

	public CardTypeData(JSONObject json) {
		cardType = JsonUtils.getStr(json, "cardType");
		cardName = JsonUtils.getStr(json, "cardName");
		needPsvFlag = JsonUtils.getStr(json, "needPsvFlag");
	}

	/** Never null: no "items" gives an empty list. */
	public static List<CardTypeData> parseToList(JSONObject json) {
		List<CardTypeData> list = new ArrayList<CardTypeData>();
		JSONArray array = JsonUtils.getJsonArray(json, "items");
		// The null check sits in the loop condition, so a missing array just ends the loop and
		// leaves the list empty.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new CardTypeData(JsonUtils.getJson(array, i)));
		}
		return list;
	}

	public String getCardType() { return cardType; }
	public String getCardName() { return cardName; }
	public String getNeedPsvFlag() { return needPsvFlag; }
}
