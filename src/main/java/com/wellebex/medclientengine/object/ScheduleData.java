/*
 * Holds one schedule slot (date, day, shift, cost, remaining and total counts, status, day type),
 * built from a JSON object by the constructor and written back by toJson. The static parsers read
 * the "items" array of a response. parseScheduleDataWithIndexes reads one schedule plus its list
 * of Index entries. The other three read a grid in which each item is an inner array of two, four
 * or five cells. When "items" cannot be read as an array every parser returns null. Grid cells
 * without an object become null entries, so each row adds a fixed number of positions.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleData implements Serializable
{
    /**
     * Fixed so serialized instances keep deserializing while the field layout stays compatible.
     */
    private static final long serialVersionUID = -9021197825911646206L;
    private String ID;
    private String date;
    private String day;
    /**
     * Defaults to 3 in the no-argument constructor; otherwise read from the "shift" key.
     */
    private int shift;
    private float cost;
    /**
     * getDesc treats -1 here as a separate case and shows it as a remainder of 0.
     */
    private int remain;
    /**
     * 该sch总的挂号数
     */
    private int total;
    /**
     * Exposed through getState and written under the key "status".
     */
    private int status;
    /**
     * One entry of a schedule's "items" list; only parseScheduleDataWithIndexes builds these.
     */
    public static class Index implements Serializable
    {
        public String time;
        /**
         * Has no setter, so it keeps the value read at construction.
         */
        private int index;
        /**
         * 是否已挂过号
         */
        public boolean hasTaken;

        /**
         * With a null json every field keeps its default: null time, index 0, hasTaken false.
         * hasTaken is true only when "taken" equals 1, so 0 or 2 both give false.
         */
        Index(JSONObject json)
        {
            if (json != null)
            {
                index = JsonUtils.getInt(json, "index");
                time = JsonUtils.getStr(json, "time");
        		hasTaken = JsonUtils.getInt(json, "taken") == 1;
            }
        }

        public String getTime()
        {
            return time;
        }

        public void setTime(String time)
        {
            this.time = time;
        }

        public int getIndex()
        {
            return index;
        }

    }

    /**
     * Null until setIndexes or parseScheduleDataWithIndexes fills it, and never included in
     * toJson.
     */
    private List<Index> indexes;
    private String dayType = null;
    
    public String getDayType() {
    	return dayType;
    }
    
    public void setDayType(String dayType) {
    	this.dayType = dayType;
    }

    public ScheduleData()
    {
        ID = null;
        date = null;
        day = null;
        shift = 3;
        cost = 0.0f;
        remain = 0;
        total = 0;
        status = 0;
        dayType = null;
    }

    /**
     * The field total comes from the "res_no" key. indexes is left null here.
     */
    public ScheduleData(JSONObject json)
    {
        ID = JsonUtils.getStr(json, "id");
        date = JsonUtils.getStr(json, "date");
        day = JsonUtils.getStr(json, "day");
        shift = JsonUtils.getInt(json, "shift");
        cost = JsonUtils.getFloat(json, "cost");
        remain = JsonUtils.getInt(json, "remain");
        status = JsonUtils.getInt(json, "status");
        total = JsonUtils.getInt(json, "res_no");
        dayType = JsonUtils.getStr(json, "dayType");
    }

    /**
     * Builds the schedule fields first, then returns null instead if "items" is not an array.
     * Otherwise every item whose getJson result is non-null becomes an Index, in array order. For
     * example, three items with one null result give two indexes.
     */
    public static ScheduleData parseScheduleDataWithIndexes(JSONObject json)
    {
        ScheduleData sd = new ScheduleData(json);
        JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
        if (jsonArray == null)
        {
            sd = null;
        }
        else
        {
            List<Index> list = new ArrayList<Index>();
            if (jsonArray != null)
            {
                for (int i=0; i<jsonArray.length(); i++)
                {
                    JSONObject item = JsonUtils.getJson(jsonArray, i);
                    if (item != null)
                    {
                        list.add(new Index(item));
                    }
                }
            }
            sd.setIndexes(list);
        }
        return sd;
    }

    /**
     * Each element of "items" is a row array, and cells 0 and 1 of each row are appended in order.
     * A missing or non-object cell appends null, and an element that is not an array appends
     * nothing. For example, [[a,b],[c]] gives [A, B, C, null], which is two positions per row.
     */
    public static List<ScheduleData> parseScheduleData(JSONObject json)
    {
        List<ScheduleData> list = null;
        JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
        if (jsonArray == null)
        {
            list = null;
        }
        else
        {
            list = new ArrayList<ScheduleData>();
            if (jsonArray != null)
            {
                for (int i=0; i<jsonArray.length(); i++)
                {
                    JSONArray day = jsonArray.optJSONArray(i);
                    if (day != null)
                    {
                        JSONObject object = day.optJSONObject(0);
                        list.add(object == null ? null : new ScheduleData(object));
                        object = day.optJSONObject(1);
                        list.add(object == null ? null : new ScheduleData(object));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Same grid walk as parseScheduleData but with four cells per row. A row holding three objects
     * gives three schedules followed by one null.
     */
    public static List<ScheduleData> parseScheduleDataFourColumn(JSONObject json)
    {
        List<ScheduleData> list = null;
        JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
        if (jsonArray == null)
        {
            list = null;
        }
        else
        {
            list = new ArrayList<ScheduleData>();
            if (jsonArray != null)
            {
                for (int i=0; i<jsonArray.length(); i++)
                {
                    JSONArray day = jsonArray.optJSONArray(i);
                    if (day != null)
                    {
                        JSONObject object = day.optJSONObject(0);
                        list.add(object == null ? null : new ScheduleData(object));
                        object = day.optJSONObject(1);
                        list.add(object == null ? null : new ScheduleData(object));
                        object = day.optJSONObject(2);
                        list.add(object == null ? null : new ScheduleData(object));
                        object = day.optJSONObject(3);
                        list.add(object == null ? null : new ScheduleData(object));
                    }
                }
            }
        }
        return list;
    }
    
    /**
     * Same grid walk with five cells per row, so the list length is five times the number of row
     * arrays.
     */
    public static List<ScheduleData> parseScheduleDataFiveColumn(JSONObject json)
    {
        List<ScheduleData> list = null;
        JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
        if (jsonArray == null)
        {
            list = null;
        }
        else
        {
            list = new ArrayList<ScheduleData>();
            if (jsonArray != null)
            {
                for (int i=0; i<jsonArray.length(); i++)
                {
                    JSONArray day = jsonArray.optJSONArray(i);
                    if (day != null)
                    {
                        JSONObject object = day.optJSONObject(0);
                        list.add(object == null ? null : new ScheduleData(object));
                        object = day.optJSONObject(1);
                        list.add(object == null ? null : new ScheduleData(object));
                        object = day.optJSONObject(2);
                        list.add(object == null ? null : new ScheduleData(object));
                        object = day.optJSONObject(3);
                        list.add(object == null ? null : new ScheduleData(object));
                        object = day.optJSONObject(4);
                        list.add(object == null ? null : new ScheduleData(object));
                    }
                }
            }
        }
        return list;
    }
    
    /**
     * A JSONException from put is printed, and the object built so far is returned without the
     * later keys. An example is a NaN or infinite cost, which org.json rejects. A null ID, date,
     * day or dayType leaves that key absent, because org.json's put removes a key given null.
     */
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("id", ID);
            json.put("date", date);
            json.put("day", day);
            json.put("shift", shift);
            json.put("cost", cost);
            json.put("remain", remain);
            json.put("status", status);
            json.put("res_no", total);
            json.put("dayType", dayType);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }

    public float getCost()
    {
        return cost;
    }

    public String getDate()
    {
        return date;
    }

    public String getDay()
    {
        return day;
    }

    /**
     * Yields text only when remain is nonzero. With total 20, remain 5 gives "总20余5", remain -1
     * gives "总20余0", and remain 0 gives null.
     */
    public String getDesc()
    {
        String result = null;
        if (getRemain() != -1)
        {
            if (remain != 0)
            {
                result = "总" + getTotal() + "余" + getRemain();
            }
        }
        else
        {
            if (remain != 0)
            {
                result = "总" + getTotal() + "余" + 0;
            }
        }
        return result;
    }

    public String getID()
    {
        return ID;
    }

    /**
     * Null unless indexes were set, so callers must check before iterating.
     */
    public List<Index> getIndexes()
    {
        return indexes;
    }

    public int getRemain()
    {
        return remain;
    }

    public int getShift()
    {
        return shift;
    }

    /**
     * Returns the status field.
     */
    public int getState()
    {
        return status;
    }

    public int getTotal()
    {
        return total;
    }

    public void setIndexes(List<Index> indexes)
    {
        this.indexes = indexes;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

}
