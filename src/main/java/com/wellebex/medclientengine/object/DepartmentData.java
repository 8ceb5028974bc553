/*
 * Holds every key of both department layouts in separate fields; the constructor fills them from
 * JSON and toJson writes them back, so an object parsed from either layout keeps its keys.
 * parseDepartmentListData maps each element of "items" through the constructor. The no-argument
 * constructor leaves every field unset for callers that only use the setters.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A department in either server layout: the old one (id, name, address, scheduleTime, detail,
 * image) or the new one (deptId, deptName, hosDistId, hosDistName, sectId, resume, addr, pointX,
 * pointY). Each getter reads its own key; toJson writes every key that is set.
 */
public class DepartmentData {

	/**
	 * ID and deptId are separate keys: the old layout fills ID and the new one deptId, and nothing
	 * copies one into the other.
	 */
	private String ID;
	private String name;
	private String address;
	private String scheduleTime;
	private String detail;
	private String image;
	private String deptId;
	private String deptName;
	private String hosDistId;
	private String hosDistName;
	private String sectId;
	private String resume;
	private String addr;
	/**
	 * Ints rather than strings, so toJson always writes them as numbers, even when the source JSON
	 * had no such key.
	 */
	private int pointX;
	private int pointY;

	public DepartmentData() {
	}

	public DepartmentData(JSONObject json) {
		ID = JsonUtils.getStr(json, "id");
		name = JsonUtils.getStr(json, "name");
		address = JsonUtils.getStr(json, "address");
		scheduleTime = JsonUtils.getStr(json, "scheduleTime");
		detail = JsonUtils.getStr(json, "detail");
		image = JsonUtils.getStr(json, "image");
		deptId = JsonUtils.getStr(json, "deptId");
		deptName = JsonUtils.getStr(json, "deptName");
		hosDistId = JsonUtils.getStr(json, "hosDistId");
		hosDistName = JsonUtils.getStr(json, "hosDistName");
		sectId = JsonUtils.getStr(json, "sectId");
		resume = JsonUtils.getStr(json, "resume");
		addr = JsonUtils.getStr(json, "addr");
		pointX = JsonUtils.getInt(json, "pointX");
		pointY = JsonUtils.getInt(json, "pointY");
	}

	/** Never null: no "items" gives an empty list. */
	public static List<DepartmentData> parseDepartmentListData(JSONObject json) {
		List<DepartmentData> list = new ArrayList<DepartmentData>();
		JSONArray array = JsonUtils.getJsonArray(json, "items");
		// The array != null test in the loop condition covers a missing "items". Each element goes
		// through the full constructor, so items of either layout parse the same way.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new DepartmentData(JsonUtils.getJson(array, i)));
		}
		return list;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "id", ID);
		JsonUtils.put(json, "name", name);
		JsonUtils.put(json, "address", address);
		JsonUtils.put(json, "scheduleTime", scheduleTime);
		JsonUtils.put(json, "detail", detail);
		JsonUtils.put(json, "image", image);
		JsonUtils.put(json, "deptId", deptId);
		JsonUtils.put(json, "deptName", deptName);
		JsonUtils.put(json, "hosDistId", hosDistId);
		JsonUtils.put(json, "hosDistName", hosDistName);
		JsonUtils.put(json, "sectId", sectId);
		JsonUtils.put(json, "resume", resume);
		JsonUtils.put(json, "addr", addr);
		// Written even when unset, since an int has no absent value; a department built with the
		// no-argument constructor gets 0 here.
		JsonUtils.put(json, "pointX", pointX);
		JsonUtils.put(json, "pointY", pointY);
		return json;
	}

	public String getID() { return ID; }
	public String getName() { return name; }
	public String getAddress() { return address; }
	public String getScheduleTime() { return scheduleTime; }
	public String getDetail() { return detail; }
	public String getImage() { return image; }
	public String getDeptId() { return deptId; }
	/**
	 * Only deptId and hosDistName have setters; every other field stays as the constructor set it.
	 */
	public void setDeptId(String deptId) { this.deptId = deptId; }
	public String getDeptName() { return deptName; }
	public String getHosDistId() { return hosDistId; }
	public String getHosDistName() { return hosDistName; }
	public void setHosDistName(String hosDistName) { this.hosDistName = hosDistName; }
	public String getSectId() { return sectId; }
	public String getResume() { return resume; }
	public String getAddr() { return addr; }
	public int getPointX() { return pointX; }
	public int getPointY() { return pointY; }
}
