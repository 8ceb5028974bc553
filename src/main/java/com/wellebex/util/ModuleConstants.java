/*
 * Integer codes for the app's module types, one distinct value per name.
 */
package com.wellebex.util;

public class ModuleConstants {

	/**
	 * Values run 0 to 9, then 16 to 25, then 32; 10 to 15 and 26 to 31 are unused, so code must
	 * not assume the codes are contiguous or follow declaration order.
	 */
	public static final int MODULE_TYPE_MAIN = 0;
	public static final int MODULE_TYPE_USER = 1;
	public static final int MODULE_TYPE_REG = 2;
	public static final int MODULE_TYPE_DEP = 3;
	public static final int MODULE_TYPE_KB = 4;
	public static final int MODULE_TYPE_HOS = 5;
	public static final int MODULE_TYPE_FORUM = 6;
	public static final int MODULE_TYPE_GRAVIDA = 7;
	public static final int MODULE_TYPE_SYMPTOM = 8;
	public static final int MODULE_TYPE_BANNER = 9;
	public static final int MODULE_TYPE_TJ = 19;
	public static final int MODULE_TYPE_SEARCHFREE = 18;
    public static final int MODULE_TYPE_LINECELL = 17;
	public static final int MODULE_TYPE_GETREPORT = 16;
	public static final int MODULE_TYPE_HEALTH_ARCHIVE = 20;
	public static final int MODULE_TYPE_CARD_RECHARGE = 21;
	public static final int MODULE_TYPE_CONSULATION = 22;
	public static final int MODULE_TYPE_NAV = 23;
	public static final int MODULE_TYPE_REGION1 = 24;
	public static final int MODULE_TYPE_REGION2 = 25;
	public static final int MODULE_TYPE_SEARCH = 32;

}
