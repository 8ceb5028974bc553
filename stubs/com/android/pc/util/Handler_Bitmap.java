// Stand-in for com.android.pc.util.Handler_Bitmap of the closed com.android.pc IOC framework.
package com.android.pc.util;

import android.content.Context;

public class Handler_Bitmap {

	/** The id of the app's drawable of that name, 0 when there is none. */
	public static int getDrawable(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
