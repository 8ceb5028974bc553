// Stand-in for com.android.pc.utilsplus.CloudUtils of the closed com.android.pc IOC framework.
package com.android.pc.utilsplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.internet.SessionManager;
import com.android.pc.ioc.invoker.InjectViews;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous JSON requests over HttpURLConnection sharing one cookie session. The reply is handed
 * on the UI thread to the handler's method marked InjectHttpOk (a 2xx reply arrived) or InjectHttpErr
 * (no reply, or not 2xx). The boolean argument shows a progress dialog while the request runs.
 */
public class CloudUtils {
	private static final int POST = 0, GET = 1, DELETE = 2;
	private static final String URL_CHARS = "-._~:/?#[]@!$&'()*+,;=%";

	private static final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static SessionManager sessionManager;

	public static void setSessionManager(SessionManager manager) {
		sessionManager = manager;
	}

	public static CookieStore getCookieStore() {
		return cookieManager.getCookieStore();
	}

	public static String getServerHost(String host, String port) {
		return "http://" + host + ":" + port;
	}

	public static void sendGetRequest(String url, boolean progress, Context context, Object handler) {
		send(GET, url, null, progress, true, context, handler);
	}

	public static void sendGetRequest(String url, JSONObject params, boolean progress, Context context, Object handler) {
		send(GET, url, params, progress, true, context, handler);
	}

	public static void sendGetRequest(String url, JSONObject params, Context context, Object handler) {
		send(GET, url, params, false, true, context, handler);
	}

	public static void sendPostRequest(String url, JSONObject params, boolean progress, Context context, Object handler) {
		send(POST, url, params, progress, true, context, handler);
	}

	public static void sendPostRequest(String url, JSONObject params, Context context, Object handler) {
		send(POST, url, params, false, true, context, handler);
	}

	public static void sendPostRequest(String url, boolean progress, Context context, Object handler) {
		send(POST, url, null, progress, true, context, handler);
	}

	public static void sendDeleteRequest(String url, boolean progress, Context context, Object handler) {
		send(DELETE, url, null, progress, true, context, handler);
	}

	/** Sends as config's request_type says; the reply does not go through the SessionManager. */
	public static void sendRequest(String url, JSONObject params, InternetConfig config, boolean progress, Context context, Object handler) {
		send(config.getRequest_type(), url, params, progress, false, context, handler);
	}

	private static void send(final int type, final String url, final JSONObject params, boolean progress,
			final boolean session, final Context context, final Object handler) {
		final ProgressDialog dialog;
		if (progress && context instanceof Activity && !((Activity) context).isFinishing()) {
			dialog = ProgressDialog.show(context, null, "请稍候...");
		} else {
			dialog = null;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				ResponseEntity entity;
				try {
					String target = url;
					if (type == GET && params != null) {
						StringBuilder query = new StringBuilder();
						Iterator<String> keys = params.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							query.append(query.length() == 0 ? "" : "&").append(encode(key)).append('=')
									.append(encode(String.valueOf(params.opt(key))));
						}
						target += (url.contains("?") ? "&" : "?") + query;
					}
					HttpURLConnection conn = open(target);
					conn.setRequestMethod(type == POST ? "POST" : type == GET ? "GET" : "DELETE");
					if (type == POST) {
						byte[] body = params == null ? new byte[0] : params.toString().getBytes("UTF-8");
						if (params != null) {
							conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
						}
						conn.setDoOutput(true);
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.close();
					}
					int status = conn.getResponseCode();
					entity = new ResponseEntity(context, url, params, status, read(conn), null);
					conn.disconnect();
				} catch (Exception e) {
					entity = new ResponseEntity(context, url, params, 0, null, e.getMessage());
				}
				final ResponseEntity result = entity;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null && dialog.isShowing() && !((Activity) context).isDestroyed()) {
							dialog.dismiss();
						}
						int status = result.getStatus();
						if (status < 200 || status > 299) {
							callAnnotated(handler, InjectHttpErr.class, result);
						} else if (session && sessionManager != null && sessionManager.needOperation(result)) {
							InternetConfig config = new InternetConfig();
							config.setRequest_type(type);
							sessionManager.operation(result, handler, config);
						} else {
							callAnnotated(handler, InjectHttpOk.class, result);
						}
					}
				});
			}
		});
	}

	/**
	 * Downloads url (with the session cookies) to filePath, then calls the handler's
	 * onSuccess(int status, String filePath) or onFailure(int status, String message) on the UI thread.
	 */
	public static void downloadBannerImage(Context context, final String url, final String filePath, final Object handler) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				boolean ok = false;
				String text;
				try {
					HttpURLConnection conn = open(url);
					status = conn.getResponseCode();
					if (status / 100 == 2) {
						File file = new File(filePath);
						file.getParentFile().mkdirs();
						OutputStream out = new FileOutputStream(file);
						copy(conn.getInputStream(), out);
						out.close();
						ok = true;
						text = filePath;
					} else {
						text = read(conn);
					}
					conn.disconnect();
				} catch (Exception e) {
					text = e.getMessage();
				}
				final boolean success = ok;
				final int code = status;
				final String arg = text;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callNamed(handler, success ? "onSuccess" : "onFailure", code, arg);
					}
				});
			}
		});
	}

	/** Opens the connection with the session cookies; the reply's cookies are stored once it is read. */
	private static HttpURLConnection open(String url) throws Exception {
		URL u = new URL(escape(url));
		final URI uri = u.toURI();
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		for (Map.Entry<String, List<String>> header : cookieManager.get(uri, Collections.<String, List<String>>emptyMap()).entrySet()) {
			for (String value : header.getValue()) {
				conn.addRequestProperty(header.getKey(), value);
			}
		}
		return conn;
	}

	/** Stores the reply's cookies and returns its body as text (null when there is none). */
	private static String read(HttpURLConnection conn) throws Exception {
		cookieManager.put(conn.getURL().toURI(), conn.getHeaderFields());
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
	}

	private static String encode(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
	}

	/** Percent-encodes the characters that may not stand in a URL (spaces, Chinese...), leaving the rest. */
	private static String escape(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); ) {
			int cp = url.codePointAt(i);
			int n = Character.charCount(cp);
			if (cp < 128 && (Character.isLetterOrDigit(cp) || URL_CHARS.indexOf(cp) >= 0)) {
				sb.append((char) cp);
			} else {
				for (byte b : url.substring(i, i + n).getBytes("UTF-8")) {
					sb.append(String.format("%%%02X", b & 0xff));
				}
			}
			i += n;
		}
		return sb.toString();
	}

	/** Calls every method of the handler marked with the annotation that takes one ResponseEntity. */
	private static void callAnnotated(Object handler, Class<? extends Annotation> annotation, ResponseEntity entity) {
		for (Class<?> c = handler == null ? null : handler.getClass(); c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				Class<?>[] params = method.getParameterTypes();
				if (method.isAnnotationPresent(annotation) && params.length == 1 && params[0].isAssignableFrom(ResponseEntity.class)) {
					method.setAccessible(true);
					InjectViews.invoke(handler, method, entity);
				}
			}
		}
	}

	private static void callNamed(Object handler, String name, int status, String text) {
		for (Class<?> c = handler == null ? null : handler.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(name, int.class, String.class);
				method.setAccessible(true);
				InjectViews.invoke(handler, method, status, text);
				return;
			} catch (NoSuchMethodException e) {
			}
		}
	}
}
