/*
 * Holds one registration record in the older key layout, read from a JSON object and written back
 * under the same keys, so toJson output fed to the constructor gives the same field values.
 * parseToRegisterList maps each "items" element to a record in array order. A record cannot be
 * changed after construction, since there are no setters, and the no-arg constructor leaves every
 * string null and every int 0.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A registration in the old layout (1025); toJson carries "id" for the 1027/1028 URLs. Fees are
 * numeric strings.
 */
public class RegisterData {

	private String ID;
	/** 预约凭证 */
	private String password;
	private String hospName;
	private String date;
	private String day;
	/** 1 上午, 2 下午 */
	private int shift;
	private String time;
	/** 下单时间 */
	private String xdTime;
	private String name;
	private String phone;
	/**
	 * sex is a string here, while PatientData keeps it as an int, so comparisons here must use
	 * string values.
	 */
	private String sex;
	private String card;
	private String depName;
	private String drName;
	private String depAddress;
	/** 1 预约, 2 超时未支付, 3 退号, 4 违约, 7 已取号, 9 已就诊, -1 无效 */
	private int status;
	/**
	 * order_status is a second int next to status, with no codes given for it here; its getter is
	 * spelled getorder_status.
	 */
	private int order_status;
	/**
	 * reg_fee, service_fee and cost are all strings, so summing them needs a parse first, and cost
	 * is not computed from the other two here.
	 */
	private String reg_fee;
	private String service_fee;
	private String cost;
	/**
	 * index is a string here, unlike the int index of IndexData.
	 */
	private String index;

	public RegisterData() {
	}

	/**
	 * Copies every key into its field; the keys match the ones toJson writes, so each field
	 * survives a toJson and constructor round trip.
	 */
	public RegisterData(JSONObject json) {
		ID = JsonUtils.getStr(json, "id");
		password = JsonUtils.getStr(json, "password");
		hospName = JsonUtils.getStr(json, "hospName");
		date = JsonUtils.getStr(json, "date");
		day = JsonUtils.getStr(json, "day");
		// shift, status and order_status go through getInt, so they are ints even though most
		// other keys are read as strings.
		shift = JsonUtils.getInt(json, "shift");
		time = JsonUtils.getStr(json, "time");
		xdTime = JsonUtils.getStr(json, "xdTime");
		name = JsonUtils.getStr(json, "name");
		phone = JsonUtils.getStr(json, "phone");
		sex = JsonUtils.getStr(json, "sex");
		card = JsonUtils.getStr(json, "card");
		depName = JsonUtils.getStr(json, "depName");
		drName = JsonUtils.getStr(json, "drName");
		depAddress = JsonUtils.getStr(json, "depAddress");
		status = JsonUtils.getInt(json, "status");
		order_status = JsonUtils.getInt(json, "order_status");
		reg_fee = JsonUtils.getStr(json, "reg_fee");
		service_fee = JsonUtils.getStr(json, "service_fee");
		cost = JsonUtils.getStr(json, "cost");
		index = JsonUtils.getStr(json, "index");
	}

	/** Never null: no "items" gives an empty list. */
	public static List<RegisterData> parseToRegisterList(JSONObject json) {
		List<RegisterData> list = new ArrayList<RegisterData>();
		JSONArray array = JsonUtils.getJsonArray(json, "items");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new RegisterData(JsonUtils.getJson(array, i)));
		}
		return list;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "id", ID);
		JsonUtils.put(json, "password", password);
		JsonUtils.put(json, "hospName", hospName);
		JsonUtils.put(json, "date", date);
		JsonUtils.put(json, "day", day);
		JsonUtils.put(json, "shift", shift);
		JsonUtils.put(json, "time", time);
		JsonUtils.put(json, "xdTime", xdTime);
		JsonUtils.put(json, "name", name);
		JsonUtils.put(json, "phone", phone);
		JsonUtils.put(json, "sex", sex);
		JsonUtils.put(json, "card", card);
		JsonUtils.put(json, "depName", depName);
		JsonUtils.put(json, "drName", drName);
		JsonUtils.put(json, "depAddress", depAddress);
		JsonUtils.put(json, "status", status);
		JsonUtils.put(json, "order_status", order_status);
		JsonUtils.put(json, "reg_fee", reg_fee);
		JsonUtils.put(json, "service_fee", service_fee);
		JsonUtils.put(json, "cost", cost);
		JsonUtils.put(json, "index", index);
		return json;
	}

	public String getID() { return ID; }
	public String getPassword() { return password; }
	public String getHospName() { return hospName; }
	public String getDate() { return date; }
	public String getDay() { return day; }
	public int getShift() { return shift; }
	public String getTime() { return time; }
	public String getXdTime() { return xdTime; }
	public String getName() { return name; }
	public String getPhone() { return phone; }
	public String getSex() { return sex; }
	public String getCard() { return card; }
	public String getDepName() { return depName; }
	public String getDrName() { return drName; }
	public String getDepAddress() { return depAddress; }
	public int getStatus() { return status; }
	public int getorder_status() { return order_status; }
	public String getReg_fee() { return reg_fee; }
	public String getService_fee() { return service_fee; }
	public String getCost() { return cost; }
	public String getIndex() { return index; }
}
