package com.wellebex.activity.report;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One report sheet of a patient (1800 items); toJson carries "sheetId" for the 1801 URL.
 */
public class ReportListData {

	private String sheetId;
	private String sheetName;
	private String checkDate;
	private String patName;

	public ReportListData(JSONObject json) {
		sheetId = JsonUtils.getStr(json, "sheetId");
		sheetName = JsonUtils.getStr(json, "sheetName");
		checkDate = JsonUtils.getStr(json, "checkDate");
		patName = JsonUtils.getStr(json, "patName");
	}

	/** 检验 (lab test) sheets; never null: no "items" gives an empty list. */
	public static List<ReportListData> parseReportListData(JSONObject json) {
		List<ReportListData> list = new ArrayList<ReportListData>();
		JSONArray array = JsonUtils.getJsonArray(json, "items");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new ReportListData(JsonUtils.getJson(array, i)));
		}
		return list;
	}

	/** 检查 (examination) sheets, same layout. */
	public static List<ReportListData> parseReportListDataTwo(JSONObject json) {
		// Examination sheets share the lab test layout, so the same parser is used.
		return parseReportListData(json);
	}

	/**
	 * Writes the same four keys the constructor reads, so the result can be parsed back into an
	 * equal object.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "sheetId", sheetId);
		JsonUtils.put(json, "sheetName", sheetName);
		JsonUtils.put(json, "checkDate", checkDate);
		JsonUtils.put(json, "patName", patName);
		return json;
	}

	public String getSheetName() { return sheetName; }
	public String getCheckDate() { return checkDate; }
	public String getPatName() { return patName; }
}
