package com.wellebex.util;

import android.content.Context;

import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.medclientengine.handler.TextResultHandler;

import java.io.File;

public class XCloudUtils {

	/**
	 * Downloads url into the cache folder, one file per url, then calls the handler with the
	 * file's path on the UI thread.
	 */
	public static void downloadImage(Context context, String url, TextResultHandler handler) {
		// The same url always maps to the same file. Different urls with equal hash codes also
		// share one.
		String path = new File(context.getCacheDir(), "image" + url.hashCode()).getPath();
		CloudUtils.downloadBannerImage(context, url, path, handler);
	}
}
