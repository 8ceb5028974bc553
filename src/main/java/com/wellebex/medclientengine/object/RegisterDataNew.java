/*
 * Reads one registration in the newer key layout from a JSON object into fields that cannot be
 * changed afterwards. Unlike RegisterData it has no list parser and no toJson, so callers build an
 * instance from each element themselves and cannot write one back. dayType stays a string and
 * patStatus an int, so dayType is compared with equals, for example "12".equals(getDayType()) for
 * 中午, and patStatus with ==.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * One registration in the new layout (1058). cost is a numeric string; dayType "1" 上午, "2"
 * 下午, "12" 中午, "4" 晚上; patStatus 1 booked, 3 cancelled.
 */
public class RegisterDataNew {

	/**
	 * regId is the identifier key here, where RegisterData uses "id"; cost is the only key spelled
	 * the same in both layouts.
	 */
	private String regId;
	private String cost;
	private String docName;
	/** 号别名称 */
	private String fb1;
	private String deptName;
	private String takePassword;
	private String hosDistName;
	private String expectAddr;
	private String expectDate;
	private String dayType;
	private String expectTimeInterval;
	/**
	 * takeIndex is kept as the string the JSON gives, like index in RegisterData.
	 */
	private String takeIndex;
	private String patName;
	private String phoneNo;
	private int patStatus;

	public RegisterDataNew(JSONObject json) {
		regId = JsonUtils.getStr(json, "regId");
		cost = JsonUtils.getStr(json, "cost");
		docName = JsonUtils.getStr(json, "docName");
		fb1 = JsonUtils.getStr(json, "fb1");
		deptName = JsonUtils.getStr(json, "deptName");
		takePassword = JsonUtils.getStr(json, "takePassword");
		hosDistName = JsonUtils.getStr(json, "hosDistName");
		expectAddr = JsonUtils.getStr(json, "expectAddr");
		expectDate = JsonUtils.getStr(json, "expectDate");
		dayType = JsonUtils.getStr(json, "dayType");
		expectTimeInterval = JsonUtils.getStr(json, "expectTimeInterval");
		takeIndex = JsonUtils.getStr(json, "takeIndex");
		patName = JsonUtils.getStr(json, "patName");
		phoneNo = JsonUtils.getStr(json, "phoneNo");
		patStatus = JsonUtils.getInt(json, "patStatus");
	}

	public String getRegId() { return regId; }
	public String getCost() { return cost; }
	public String getDocName() { return docName; }
	public String getFb1() { return fb1; }
	public String getDeptName() { return deptName; }
	public String getTakePassword() { return takePassword; }
	public String getHosDistName() { return hosDistName; }
	public String getExpectAddr() { return expectAddr; }
	public String getExpectDate() { return expectDate; }
	public String getDayType() { return dayType; }
	public String getExpectTimeInterval() { return expectTimeInterval; }
	public String getTakeIndex() { return takeIndex; }
	public String getPatName() { return patName; }
	public String getPhoneNo() { return phoneNo; }
	public int getPatStatus() { return patStatus; }
}
