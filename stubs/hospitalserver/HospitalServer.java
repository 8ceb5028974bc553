/*
 * Stand-in for the hospital's server, for development and tests. It answers the requests the app
 * builds in UrlConfig (and the few URLs it builds elsewhere) on 127.0.0.1, with one reply envelope:
 * a flat JSON object, {"result":true, ...payload} on success, {"result":false,"msg":...} on a
 * business failure, plus "kind" on a session failure. Its starting data is hospital-data.json;
 * users, sessions, patients, bookings and the rest live in memory (HospitalState) per instance.
 */
package hospitalserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HospitalServer {
	/** Path prefixes: "{O}" = "[name/version/]hospitals/{H}", "{N}" = "{H}/[name/version/]". */
	private static final String O = "(?:\\w+/v\\w+/)?hospitals/([^/]+)", N = "([^/]+)/(?:\\w+/v\\w+/)?";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final HospitalState state;
	private final List<Route> routes = new ArrayList<>();

	private HospitalServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		state = new HospitalState("http://127.0.0.1:" + http.getAddress().getPort() + "/");
		routes();
		http.createContext("/", this::handle);
		http.start();
	}

	public static HospitalServer start(int port) {
		try {
			return new HospitalServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code made for the phone (sign-up, password reset, card verification). */
	public String lastSmsCode(String phone) {
		return state.smsCodes.get(phone);
	}

	/** The feedback sent so far (779): usId, content, created. */
	public List<JsonObject> opinions() {
		return state.opinions;
	}

	public static void main(String[] args) {
		HospitalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Hospital server listening on http://127.0.0.1:" + s.getPort() + "/");
	}

	private void routes() {
		HospitalState s = state;
		on("GET", "signin", s::anonymous);
		on("POST", "signin", s::signin);
		on("GET", "signout", s::signout);
		on("GET", "upgrade", s::upgrade);
		on("GET", "share", s::shareApp);
		on("GET", "share/(app|news)(?:/([^/]+))?", s::sharePage);
		on("GET", "img/([\\w.-]+)\\.png", r -> HospitalState.png(r.groups[0]));
		on("GET", "med_getPush/pushForPhone", s::pushes);
		on("POST", "med_getPush/pushSuccess", s::pushRead);
		// user
		on("GET", "{O}/verify/phone", s::verifyMode);
		on("GET", "{O}/verify/phone/([^/]+)", s::sendSignupCode);
		on("GET", "{O}/check/phone/([^/]+)", s::checkCode);
		on("POST", "{O}/signup", s::signup);
		on("GET", "{O}/my", s::my);
		on("POST", "{O}/my", s::saveMy);
		on("POST", "{O}/my/password", s::changePassword);
		on("GET", "{O}/password/phone/([^/]+)", s::sendResetCode);
		on("POST", "{O}/password", s::resetPassword);
		on("GET", "{O}/my/upload/image", s::avatar);
		// hospital, old department/doctor browsing
		on("GET", "{O}", s::hospital);
		on("GET", "{O}/hospitals/([^/]+)", s::hospitalById);
		on("POST", "{O}/opinion", s::opinion);
		on("GET", "{O}/departments", s::departments);
		on("GET", "{O}/departments/([^/]+)", s::department);
		on("GET", "{O}/departments/([^/]+)/doctors", s::deptDoctors);
		on("GET", "{O}/departments/([^/]+)/doctors/([^/]+)/shift", s::shift);
		on("GET", "{O}/doctors/([^/]+)", s::oldDoctor);
		// registrations, patients, stores, pregnancy
		on("POST", "{O}/my/regs", s::book);
		on("GET", "{O}/my/regs", s::regs);
		on("GET", "{O}/my/regs/([^/]+)", s::reg);
		on("GET", "{O}/my/regs/([^/]+)/password\\.png", s::regPassword);
		on("DELETE", "{O}/my/regs/([^/]+)", s::cancelReg);
		on("GET", "{O}/my/patients", s::oldPatients);
		on("POST", "{O}/my/patients/hs", s::hsPatients);
		on("POST", "{O}/my/patients/([^/]+)", s::patientById);
		on("DELETE", "{O}/my/patients/([^/]+)", s::deletePatient);
		on("GET", "{O}/my/patients/([^/]+)/patientwords", s::words);
		on("POST", "{O}/my/patients/([^/]+)/patientwords(?:/update)?", s::saveWords);
		on("GET", "{O}/my/pregnancy", s::pregnancy);
		on("POST", "{O}/my/pregnancy", s::savePregnancy);
		on("GET", "{O}/my/stores/doctors", s::followedDoctors);
		on("POST", "{O}/my/stores/doctors/([^/]+)", s::follow);
		on("DELETE", "{O}/my/stores/doctors/([^/]+)", s::unfollow);
		on("GET", "{O}/my/stores/articles", s::storedArticles);
		on("GET", "{O}/my/stores/articles/([^/]+)", s::storeStatus);
		on("POST", "{O}/my/stores/articles/([^/]+)", s::store);
		on("DELETE", "{O}/my/stores/articles/([^/]+)", s::unstore);
		on("GET", "{O}/my/rooms", s::rooms);
		on("GET", "{O}/doctors/([^/]+)/rooms", s::doctorRooms);
		on("GET", "{O}/doctors/([^/]+)/getaroom/\\d+", s::getRoom);
		on("GET", "{O}/doctors/([^/]+)/rooms/([^/]+)", s::messages);
		on("POST", "{O}/doctors/([^/]+)/rooms/([^/]+)", s::say);
		// knowledge base, media
		on("GET", "{O}/boards", s::boards);
		on("GET", "{O}/boards/([^/]+)/(?:list|articles)", s::boardArticles);
		on("GET", "{O}/boards/([^/]+)/articles/([^/]+)", s::kbArticle);
		on("GET", "{O}/archives/([^/]+)", s::archive);
		on("GET", "{O}/media/(\\w+)", s::media);
		on("GET", "{O}/banner/homebanner", s::banners);
		// symptom check
		on("GET", "{O}/bodyparts", s::bodyparts);
		on("GET", "{O}/crowds/([^/]+)/bodyparts/([^/]+)(?:/symptoms)?", s::partSymptoms);
		on("GET", "{O}/crowds/([^/]+)/symptoms", s::crowdSymptoms);
		on("GET", "{O}/symptoms", s::symptoms);
		on("GET", "{O}/symptoms/([^/]+)", s::symptom);
		on("GET", "{O}/symptoms/([^/]+)/departments", s::symptomDept);
		on("GET", "{O}/sicknesses", s::sicknesses);
		on("GET", "{O}/sicknesses/([^/]+)", s::sickness);
		// queue, fee pages
		on("GET", "{O}/patient/queues", s::queues);
		on("POST", "{O}/notify", s::notifyQueue);
		on("GET", "{O}/patient/content\\.html", s::depositPage);
		on("GET", "{O}/patient/fees/content\\.html", s::feesPage);
		// new style: /{H}/[segment/]action
		on("GET", "{N}listHosDists", s::districts);
		on("GET", "{N}listSects", s::sections);
		on("GET", "{N}listDepts", s::listDepts);
		on("GET", "{N}listDoctors", s::listDoctors);
		on("GET", "{N}listSchs", s::listSchs);
		on("GET", "{N}getDoctor", s::getDoctor);
		on("GET", "{N}listSchNumSrcs", s::numbers);
		on("GET", "{N}getDept", s::getDept);
		on("GET", "{N}getSectType", s::sectTypes);
		on("GET", "{N}getSectionsByType", s::sectionsByType);
		on("GET", "{N}listDocDepts", s::docDepts);
		on("GET", "{N}listSdDoctors", s::sectDoctors);
		on("GET", "{N}listStroedDocs", s::followedDoctors);
		on("GET", "{N}getReg", s::getReg);
		on("GET", "{N}listRegs", s::listRegs);
		on("POST", "{N}addPatient", s::addPatient);
		on("POST", "{N}editPatient", s::editPatient);
		on("GET", "{N}listPatients", s::listPatients);
		on("GET", "{N}getPatient", s::getPatient);
		on("GET", "{N}getDefaultPat", s::defaultPatient);
		on("GET", "{N}listHosCards", s::cardTypes);
		on("POST", "{N}addPatCard", s::addCard);
		on("GET", "{N}listPatCards", s::patCards);
		on("GET", "{N}sendMsgVcode", s::sendCardCode);
		on("POST", "{N}msgVerify", s::verifyCard);
		on("GET", "{N}listPatSheets", s::sheets);
		on("GET", "{N}getPatSheetHtm", s::sheet);
		on("GET", "{N}listHosSearch", s::search);
		on("POST", "{N}preShare", s::preShare);
		on("GET", "{N}listHotAreas", s::hotAreas);
	}

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	private static final class Route {
		String method;
		Pattern path;
		boolean hos;
		Handler handler;
	}

	private void on(String method, String path, Handler h) {
		Route r = new Route();
		r.method = method;
		r.hos = path.startsWith("{");
		r.path = Pattern.compile(path.replace("{O}", O).replace("{N}", N));
		r.handler = h;
		routes.add(r);
	}

	/** A business or session failure; kind is null for a business failure. */
	static final class Fail extends RuntimeException {
		final String kind;

		Fail(String kind, String msg) {
			super(msg);
			this.kind = kind;
		}
	}

	/** One request: path groups (the hospital id left out), query and body values. */
	static final class Req {
		final String method;
		final Map<String, String> query = new HashMap<>();
		JsonObject body = new JsonObject();
		String[] groups = {};
		String sid, setCookie;

		Req(String method) {
			this.method = method;
		}

		/** A body or query value; "", blanks and "null" count as not given. */
		String param(String k) {
			JsonElement e = body.get(k);
			return norm(e == null || e.isJsonNull() ? query.get(k) : e.isJsonPrimitive() ? e.getAsString() : e.toString());
		}

		/** A nested object sent as an object or as JSON text. */
		JsonObject obj(String k) {
			JsonElement e = body.get(k);
			if (e != null && e.isJsonObject())
				return e.getAsJsonObject();
			try {
				return JsonParser.parseString(param(k)).getAsJsonObject();
			} catch (RuntimeException x) {
				return null;
			}
		}
	}

	static String norm(String v) {
		v = v == null ? null : v.trim();
		return v == null || v.isEmpty() || v.equals("null") ? null : v;
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static void form(String raw, Map<String, String> into) {
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					into.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
			}
	}

	private void handle(HttpExchange ex) throws IOException {
		Req r = new Req(ex.getRequestMethod().toUpperCase());
		int code = 200;
		Object out = null;
		try {
			StringBuilder path = new StringBuilder();
			for (String seg : ex.getRequestURI().getRawPath().split("/"))
				if (!seg.isEmpty())
					path.append(path.length() > 0 ? "/" : "").append(dec(seg));
			form(ex.getRequestURI().getRawQuery(), r.query);
			String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			if (text.startsWith("{")) {
				r.body = JsonParser.parseString(text).getAsJsonObject();
			} else if (!text.isEmpty()) {
				Map<String, String> m = new HashMap<>();
				form(text, m);
				m.forEach(r.body::addProperty);
			}
			List<String> cookies = ex.getRequestHeaders().get("Cookie");
			if (cookies != null)
				for (String c : String.join(";", cookies).split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals(HospitalState.COOKIE) && state.sessions.containsKey(kv[1]))
						r.sid = kv[1];
				}
			for (Route rt : routes) {
				Matcher m = rt.path.matcher(path);
				if (!rt.method.equals(r.method) || !m.matches())
					continue;
				List<String> groups = new ArrayList<>();
				for (int i = rt.hos ? 2 : 1; i <= m.groupCount(); i++)
					groups.add(m.group(i));
				r.groups = groups.toArray(new String[0]);
				if (rt.hos && !state.hosId.equals(m.group(1)))
					throw new Fail(null, "医院不存在");
				out = rt.handler.handle(r);
				break;
			}
			if (out == null) {
				code = 404;
				out = failure(null, "请求的地址不存在");
			}
		} catch (Fail f) {
			out = failure(f.kind, f.getMessage());
		} catch (JsonSyntaxException | IllegalStateException | NumberFormatException e) {
			code = 400;
			out = failure(null, "请求数据格式错误");
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = failure(null, "服务器内部错误");
		}
		byte[] bytes;
		String type;
		if (out instanceof byte[]) {
			bytes = (byte[]) out;
			type = "image/png";
		} else if (out instanceof String) {
			bytes = ((String) out).getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		} else {
			JsonObject o = (JsonObject) out;
			if (!o.has("result")) {
				JsonObject w = new JsonObject();
				w.addProperty("result", true);
				o.entrySet().forEach(e -> w.add(e.getKey(), e.getValue()));
				o = w;
			}
			bytes = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		if (r.setCookie != null)
			ex.getResponseHeaders().add("Set-Cookie", HospitalState.COOKIE + "=" + r.setCookie + "; Path=/; HttpOnly");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static JsonObject failure(String kind, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", false);
		if (kind != null)
			o.addProperty("kind", kind);
		o.addProperty("msg", msg);
		return o;
	}
}
