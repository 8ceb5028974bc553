package com.wellebex.medclientengine.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Callback with a text result, for downloads the local file path; it runs on the UI thread.
 */
public class TextResultHandler {

	protected void onSuccess(int statusCode, String text) {
	}

	protected void onFailure(int statusCode, String text) {
	}

	public void sendSuccessMessage(final int statusCode, final String text) {
		// Callable from any thread. The callback runs later on the main thread, in the order the
		// messages were posted.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onSuccess(statusCode, text);
			}
		});
	}

	public void sendFailureMessage(final int statusCode, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onFailure(statusCode, text);
			}
		});
	}
}
