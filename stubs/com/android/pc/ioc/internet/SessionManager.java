// Stand-in for com.android.pc.ioc.internet.SessionManager of the closed com.android.pc IOC framework.
package com.android.pc.ioc.internet;

/**
 * Registered with CloudUtils.setSessionManager; a 2xx reply for which needOperation is true goes to
 * operation (on the UI thread) instead of the handler's InjectHttpOk method.
 */
public abstract class SessionManager {
	public abstract boolean needOperation(ResponseEntity response);

	public abstract void operation(ResponseEntity response, Object handler, InternetConfig config);
}
