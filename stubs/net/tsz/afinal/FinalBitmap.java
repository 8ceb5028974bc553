// Stand-in for net.tsz.afinal.FinalBitmap of the afinal library: only create(Context), whose result the app never uses.
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}
}
