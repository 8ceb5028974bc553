package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * The signed-in user's profile (516); only sex is read: 0 woman, 1 man.
 */
public class PersonalData {

	/**
	 * Nothing checks the range, so values other than 0 and 1 are kept as they are.
	 */
	private int sex;

	public PersonalData(JSONObject json) {
		sex = JsonUtils.getInt(json, "sex");
	}

	public int getSex() { return sex; }
}
