package com.wellebex.medclientengine.handler;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Given to CloudUtils, its subclasses hold the InjectHttpOk/InjectHttpErr methods. As a callback,
 * the send methods deliver a result to onSuccess/onFailure on the UI thread.
 */
public class JsonResultHandler {

	/**
	 * Both callbacks are empty by default, so subclasses override only the outcome they need.
	 */
	protected void onSuccess(int statusCode, JSONObject response) {
	}

	protected void onFailure(int statusCode, JSONObject response) {
	}

	public void sendSuccessMessage(final int statusCode, final JSONObject response) {
		// Posting to the main looper lets callbacks touch views. They run later, never inside the
		// send call itself.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onSuccess(statusCode, response);
			}
		});
	}

	public void sendFailureMessage(final int statusCode, final JSONObject response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onFailure(statusCode, response);
			}
		});
	}
}
