// Stand-in for com.android.pc.ioc.internet.InternetConfig of the closed com.android.pc IOC framework.
package com.android.pc.ioc.internet;

/** Request settings; request_type 0 = POST, 1 = GET, 2 = DELETE. */
public class InternetConfig {
	private int request_type;

	public int getRequest_type() {
		return request_type;
	}

	public void setRequest_type(int request_type) {
		this.request_type = request_type;
	}
}
