/*
 * Reads one consultation room entry from a JSON object, and parseConsultationListData turns the
 * "items" array into a list of such entries in array order. The entries are read-only, with no
 * setters and no toJson, so a changed room needs a fresh parse.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One consultation room of the user: the other party and the last message.
 */
public class MyConsultationListData {

	/**
	 * The field names spell ID in capitals, but the keys read are "roomId" and "senderUserId".
	 */
	private String roomID;
	private String senderUserID;
	private String senderUserName;
	private String senderUserAvatarUrl;
	/**
	 * lastTime is kept as the string the JSON gives; any date parsing is left to the caller.
	 */
	private String lastTime;
	private String lastContent;

	public MyConsultationListData(JSONObject json) {
		roomID = JsonUtils.getStr(json, "roomId");
		senderUserID = JsonUtils.getStr(json, "senderUserId");
		senderUserName = JsonUtils.getStr(json, "senderUserName");
		senderUserAvatarUrl = JsonUtils.getStr(json, "senderUserAvatarUrl");
		lastTime = JsonUtils.getStr(json, "lastTime");
		lastContent = JsonUtils.getStr(json, "lastContent");
	}

	/** Never null: no "items" gives an empty list. */
	public static List<MyConsultationListData> parseConsultationListData(JSONObject json) {
		List<MyConsultationListData> list = new ArrayList<MyConsultationListData>();
		JSONArray array = JsonUtils.getJsonArray(json, "items");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new MyConsultationListData(JsonUtils.getJson(array, i)));
		}
		return list;
	}

	public String getRoomID() { return roomID; }
	public String getSenderUserID() { return senderUserID; }
	public String getSenderUserName() { return senderUserName; }
	public String getSenderUserAvatarUrl() { return senderUserAvatarUrl; }
	public String getLastTime() { return lastTime; }
	public String getLastContent() { return lastContent; }
}
