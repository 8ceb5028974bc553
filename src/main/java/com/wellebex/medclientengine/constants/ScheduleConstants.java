package com.wellebex.medclientengine.constants;

public class ScheduleConstants {

	/** Cell text of a schedule slot: only state 1 can be booked. */
	public static String getStateDesc(int state) {
		// Any other state, unknown ones included, shows as fully booked.
		return state == 1 ? "预约" : "约满";
	}
}
