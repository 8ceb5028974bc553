package com.wellebex.medclientuikit.ui.widget.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JudgeDate {

	/**
	 * True when the whole text is a real date in the given pattern, e.g. "2024-02-30" is not a
	 * "yyyy-MM-dd" date.
	 */
	public static boolean isDate(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Not lenient, so "02-30" fails to parse rather than rolling into March.
		format.setLenient(false);
		try {
			// Formatting back rejects trailing text and unpadded fields, e.g. "2024-1-5" for
			// "yyyy-MM-dd". Null is false.
			return text != null && format.format(format.parse(text)).equals(text);
		} catch (ParseException e) {
			return false;
		}
	}
}
