/*
 * Converts density-independent values to pixels with the system display metrics, which are read
 * once, when the enum loads.
 */
package com.medutilities;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Screen metrics, and PixValue.dip.valueOf(dp) for pixels. */
public enum PixValue {
	dip;

	public static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

	/**
	 * Scales by the display density; for example 16 on a density of 2 gives 32 pixels.
	 */
	public float valueOf(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
	}
}
