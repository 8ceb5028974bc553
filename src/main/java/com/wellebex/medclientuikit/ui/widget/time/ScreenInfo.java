/*
 * Reads the display height in pixels from the context's resources on every getHeight call.
 */
package com.wellebex.medclientuikit.ui.widget.time;

import android.content.Context;

/** Screen size in pixels. */
public class ScreenInfo {
	private Context mContext;

	public ScreenInfo(Context context) {
		mContext = context;
	}

	public int getHeight() {
		return mContext.getResources().getDisplayMetrics().heightPixels;
	}
}
