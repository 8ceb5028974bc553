// Stand-in for com.umeng.socialize.media.UMImage of the Umeng share SDK; holds nothing.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public UMImage(Context context, int resId) {
	}
}
