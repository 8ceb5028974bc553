/*
 * Holds one schedule entry's hospital, department, doctor, time and fee details as strings, and
 * the counts resNo and remainNo as ints. The JSON constructor reads each field from a key of the
 * same name, toJson writes that same set back, and parseToList turns every element of "items" into
 * an instance. The fields schAmDate, schPmDate, schId2, schId3 and type are set only through
 * setters and are neither read from nor written to JSON. cost and serviceFee stay strings rather
 * than numbers.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleDataNew implements Serializable{

	/**
	 * Fixed so serialized instances keep deserializing while the field layout stays compatible.
	 */
	private static final long serialVersionUID = -6787833523542744089L;
	/**
	 * 排班ID
	 */
	private String schId;
	/**
	 * 医院ID
	 */
	private String hosId;
	/**
	 * 院区ID
	 */
	private String hosDistId;
	/**
	 * 院区科别ID
	 */
	private String sectId;
	/**
	 * 医生ID
	 */
	private String docId;
	/**
	 * 院区科室ID
	 */
	private String deptId;
	/**
	 * 生号数
	 */
	private int resNo;
	/**
	 * 剩余生号数
	 */
	private int remainNo;
	/**
	 * 排班日期
	 */
	private String schDate;
	/**
	 * 星期
	 */
	private String weekType;
	/**
	 * 就诊开始时间
	 */
	private String startTime;
	/**
	 * 上下午类型：1：上午，2：下午
	 */
	private String dayType;
	/**
	 * 挂号费  单位元
	 */
	private String cost;
	/**
	 * 服务费 单位元
	 */
	private String serviceFee;
	/**
	 * 医生名称
	 */
	private String docName;
	/**
	 * 医生头衔
	 */
	private String mediLevel;
	/**
	 * 院区科室名称
	 */
	private String deptName;
	/**
	 * 院区科别名称
	 */
	private String sectName;
	/**
	 * 院区名称
	 */
	private String hosDistName;
	/**
	 * 号别名称
	 */
	private String regTypeName;
	/**
	 * 科室位置
	 */
	private String deptAddr;
	/**
	 * 接入方排班号
	 */
	private String accessSchId;
	
	/**
	 * This date and the one below are filled only by their setters; neither is in the JSON read or
	 * written here.
	 */
	private String schAmDate;
	private String schPmDate;
	/**
	 * Extra schedule ids kept beside schId; set only through setters and absent from JSON.
	 */
	private String schId2;
	private String schId3;
	
	
	public String getSchId3() {
		return schId3;
	}

	public void setSchId3(String schId3) {
		this.schId3 = schId3;
	}

	public String getSchId2() {
		return schId2;
	}

	public void setSchId2(String schId2) {
		this.schId2 = schId2;
	}

	public String getSchAmDate() {
		return schAmDate;
	}

	public void setSchAmDate(String schAmDate) {
		this.schAmDate = schAmDate;
	}

	public String getSchPmDate() {
		return schPmDate;
	}

	public void setSchPmDate(String schPmDate) {
		this.schPmDate = schPmDate;
	}
	
	public String getAccessSchId() {
		return accessSchId;
	}

	public void setAccessSchId(String accessSchId) {
		this.accessSchId = accessSchId;
	}
	/**
	 * 0:预约类型 1：赠号排班类型
	 */
    public int type;

    
    /**
     * type is also a public field, so code can change it without this setter; it is not carried in
     * JSON.
     */
    public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Leaves every reference field null and every int, including type, at 0.
	 */
	public ScheduleDataNew()
    {
    }

    /**
     * Reads 22 keys, each named after its field. The am/pm dates, the extra ids and type stay
     * unset.
     */
    public ScheduleDataNew(JSONObject json)
    {
        schId = JsonUtils.getStr(json, "schId");
        hosId = JsonUtils.getStr(json, "hosId");
        hosDistId = JsonUtils.getStr(json, "hosDistId");
        sectId = JsonUtils.getStr(json, "sectId");
        docId = JsonUtils.getStr(json, "docId");
        deptId = JsonUtils.getStr(json, "deptId");
        resNo = JsonUtils.getInt(json, "resNo");
        remainNo = JsonUtils.getInt(json, "remainNo");
        schDate = JsonUtils.getStr(json, "schDate");
        weekType = JsonUtils.getStr(json, "weekType");
        startTime = JsonUtils.getStr(json, "startTime");
        dayType = JsonUtils.getStr(json, "dayType");
        cost = JsonUtils.getStr(json, "cost");
        serviceFee = JsonUtils.getStr(json, "serviceFee");
        docName = JsonUtils.getStr(json, "docName");
        mediLevel = JsonUtils.getStr(json, "mediLevel");
        deptName = JsonUtils.getStr(json, "deptName");
        sectName = JsonUtils.getStr(json, "sectName");
        hosDistName = JsonUtils.getStr(json, "hosDistName");
        regTypeName = JsonUtils.getStr(json, "regTypeName");
        deptAddr = JsonUtils.getStr(json, "deptAddr");
        accessSchId = JsonUtils.getStr(json, "accessSchId");
    }
    /**
     * Writes the same 22 keys the JSON constructor reads, so the setter-only fields and type are
     * dropped from the result.
     */
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "schId", schId);
        JsonUtils.put(json, "hosId", hosId);
        JsonUtils.put(json, "hosDistId", hosDistId);
        JsonUtils.put(json, "sectId", sectId);
        JsonUtils.put(json, "docId", docId);
        JsonUtils.put(json, "deptId", deptId);
        JsonUtils.put(json, "resNo", resNo);
        JsonUtils.put(json, "remainNo", remainNo);
        JsonUtils.put(json, "schDate", schDate);
        JsonUtils.put(json, "weekType", weekType);
        JsonUtils.put(json, "startTime", startTime);
        JsonUtils.put(json, "dayType", dayType);
        JsonUtils.put(json, "cost", cost);
        JsonUtils.put(json, "serviceFee", serviceFee);
        JsonUtils.put(json, "docName", docName);
        JsonUtils.put(json, "mediLevel", mediLevel);
        JsonUtils.put(json, "deptName", deptName);
        JsonUtils.put(json, "sectName", sectName);
        JsonUtils.put(json, "hosDistName", hosDistName);
        JsonUtils.put(json, "regTypeName", regTypeName);
        JsonUtils.put(json, "deptAddr", deptAddr);
        JsonUtils.put(json, "accessSchId", accessSchId);
        return json;
    }
    
    /**
     * Unlike ScheduleData's parsers, this returns an empty list rather than null when "items" is
     * not an array, so callers can iterate it without a null check. It builds one instance per
     * element in array order, so three items give a list of three.
     */
    public static List<ScheduleDataNew> parseToList(JSONObject json)
    {
        List<ScheduleDataNew> list = new ArrayList<ScheduleDataNew>();
        JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
        if (jsonArray == null)
        {
        }
        else
        {
        	if (jsonArray != null)
            {
                for (int i=0; i<jsonArray.length(); i++)
                {
                    // Each raw element is cast to JSONObject before being passed to the
                    // constructor.
                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                    list.add(new ScheduleDataNew(jsonObject));
                }
            }
            
        }
        return list;
    }

	public String getSchId() {
		return schId;
	}

	public void setSchId(String schId) {
		this.schId = schId;
	}

	public String getHosId() {
		return hosId;
	}

	public void setHosId(String hosId) {
		this.hosId = hosId;
	}

	public String getHosDistId() {
		return hosDistId;
	}

	public void setHosDistId(String hosDistId) {
		this.hosDistId = hosDistId;
	}

	public String getSectId() {
		return sectId;
	}

	public void setSectId(String sectId) {
		this.sectId = sectId;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	/**
	 * Read from and written under the "resNo" key.
	 */
	public int getResNo() {
		return resNo;
	}

	public void setResNo(int resNo) {
		this.resNo = resNo;
	}

	/**
	 * Read from and written under the "remainNo" key.
	 */
	public int getRemainNo() {
		return remainNo;
	}

	public void setRemainNo(int remainNo) {
		this.remainNo = remainNo;
	}

	public String getSchDate() {
		return schDate;
	}

	public void setSchDate(String schDate) {
		this.schDate = schDate;
	}

	public String getWeekType() {
		return weekType;
	}

	public void setWeekType(String weekType) {
		this.weekType = weekType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getDayType() {
		return dayType;
	}

	public void setDayType(String dayType) {
		this.dayType = dayType;
	}

	/**
	 * The raw string from JSON; callers must parse it themselves to do arithmetic.
	 */
	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	/**
	 * Also a raw string, like cost.
	 */
	public String getServiceFee() {
		return serviceFee;
	}

	public void setServiceFee(String serviceFee) {
		this.serviceFee = serviceFee;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getMediLevel() {
		return mediLevel;
	}

	public void setMediLevel(String mediLevel) {
		this.mediLevel = mediLevel;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getSectName() {
		return sectName;
	}

	public void setSectName(String sectName) {
		this.sectName = sectName;
	}

	public String getHosDistName() {
		return hosDistName;
	}

	public void setHosDistName(String hosDistName) {
		this.hosDistName = hosDistName;
	}

	public String getRegTypeName() {
		return regTypeName;
	}

	public void setRegTypeName(String regTypeName) {
		this.regTypeName = regTypeName;
	}

	public String getDeptAddr() {
		return deptAddr;
	}

	/**
	 * Replaces the value only in memory; toJson will write it under "deptAddr".
	 */
	public void setDeptAddr(String deptAddr) {
		this.deptAddr = deptAddr;
	}

}
