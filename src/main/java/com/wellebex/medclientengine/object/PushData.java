/*
 * Holds one push message read from JSON and writes it back under the same keys, the local read
 * flag included, so a stored message keeps its read state when it is rebuilt through the
 * constructor. Only the read flag can change after construction.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * One push message: {psTempId, msgType, title, content, time (ms)}, plus the local "read" flag.
 * For msgType 4 (queue call) content is JSON with "department" and "queueNum".
 */
public class PushData {
	private String mId;
	private int mMsgType;
	private String mTitle;
	private String mContent;
	private long mTime;
	private boolean mRead;

	public PushData(JSONObject obj) {
		mId = JsonUtils.getStr(obj, "psTempId");
		mMsgType = JsonUtils.getInt(obj, "msgType");
		mTitle = JsonUtils.getStr(obj, "title");
		mContent = JsonUtils.getStr(obj, "content");
		// Read with optLong rather than JsonUtils; org.json gives 0 when the key is missing or not
		// a number.
		mTime = obj.optLong("time");
		mRead = JsonUtils.getBoolean(obj, "read");
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "psTempId", mId);
		JsonUtils.put(json, "msgType", mMsgType);
		JsonUtils.put(json, "title", mTitle);
		JsonUtils.put(json, "content", mContent);
		JsonUtils.put(json, "time", mTime);
		JsonUtils.put(json, "read", mRead);
		return json;
	}

	public String getId() {
		return mId;
	}

	public int getMsgType() {
		return mMsgType;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getContent() {
		return mContent;
	}

	public long getTime() {
		return mTime;
	}

	public boolean isRead() {
		return mRead;
	}

	public void setRead(boolean read) {
		mRead = read;
	}
}
