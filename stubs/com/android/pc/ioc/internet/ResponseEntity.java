// Stand-in for com.android.pc.ioc.internet.ResponseEntity of the closed com.android.pc IOC framework.
package com.android.pc.ioc.internet;

import android.content.Context;

import org.json.JSONObject;

/** One reply: the request it answers, the HTTP status (0 when none arrived) and the body. */
public class ResponseEntity {
	private final Context context;
	private final String url;
	private final JSONObject params;
	private final int status;
	private final String content;
	private final JSONObject response;
	private final String error;

	/** error is the transport failure's message, null when a reply arrived. */
	public ResponseEntity(Context context, String url, JSONObject params, int status, String content, String error) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.status = status;
		this.content = content;
		this.error = error;
		JSONObject json = null;
		try {
			json = new JSONObject(content);
		} catch (Exception e) {
		}
		this.response = json;
	}

	public boolean isSuccessResult() {
		return status / 100 == 2 && response != null && response.optBoolean("result");
	}

	public JSONObject getResponse() {
		return response;
	}

	public JSONObject getContent() {
		return response;
	}

	public String getContentAsString() {
		return content;
	}

	public String getMessage() {
		if (response != null) {
			return response.optString("msg", "");
		}
		return error != null ? error : "";
	}

	public int getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}

	public JSONObject getParamsJson() {
		return params;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public String toString() {
		return "ResponseEntity{url=" + url + ", status=" + status + ", content=" + (error != null ? error : content) + "}";
	}
}
