/*
 * Data and in-memory state of the hospital server stand-in (see HospitalServer), with one method
 * per request. The hospital's records come from hospital-data.json ("{d+N}" = today plus N days,
 * "img/..." = an image this server draws, "share/..." = a page it serves); what users do while it
 * runs is kept here.
 */
package hospitalserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import hospitalserver.HospitalServer.Fail;
import hospitalserver.HospitalServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

final class HospitalState {
	static final String COOKIE = "SID";
	static final long TIMEOUT = 30 * 60 * 1000L;
	static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
	static final String CARD_PHONE_MISMATCH = "该就诊人手机号与医院建档预留手机号不一致，无法通过绑定账号认证，请到医院挂号窗口修改预留手机号，并重做绑定账号认证";

	static final class Session {
		String user, kind;
		long last = System.currentTimeMillis();
	}

	final String base, hosId;
	final JsonObject hospital, upgrade, mediaStyles;
	final List<JsonObject> dists, sectTypes, sects, depts, docs, schs, cardTypes, hosCards, articles, banners,
			boards, kbArticles, bodyparts, symptoms, sicknesses, hotAreas, sheets, fees, queues, rooms, pushes;
	final Map<String, JsonObject> users = new LinkedHashMap<>(), patients = new LinkedHashMap<>(),
			regs = new LinkedHashMap<>(), pregnancy = new HashMap<>(), words = new HashMap<>(), reminders = new LinkedHashMap<>();
	final List<JsonObject> opinions = new ArrayList<>();
	final Map<String, List<JsonObject>> cards = new HashMap<>();
	final Map<String, Set<String>> follows = new HashMap<>();
	final Map<String, Map<String, JsonObject>> stores = new HashMap<>();
	final Map<String, Session> sessions = new HashMap<>();
	final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	private final Random rnd = new Random();
	private int seq = 100;

	HospitalState(String base) {
		this.base = base;
		LocalDate today = LocalDate.now();
		String text;
		try (InputStream in = HospitalState.class.getResourceAsStream("/hospitalserver/hospital-data.json")) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		text = Pattern.compile("\\{d([+-]?\\d+)\\}").matcher(text)
				.replaceAll(m -> today.plusDays(Integer.parseInt(m.group(1))).toString())
				.replaceAll("\"(img|share)/", "\"" + base + "$1/");
		JsonObject d = JsonParser.parseString(text).getAsJsonObject();
		hospital = d.getAsJsonObject("hospital");
		hosId = s(hospital, "id");
		upgrade = d.getAsJsonObject("upgrade");
		mediaStyles = d.getAsJsonObject("mediaStyles");
		dists = list(d, "districts");
		sectTypes = list(d, "sectTypes");
		sects = list(d, "sections");
		depts = list(d, "departments");
		docs = list(d, "doctors");
		schs = list(d, "schedules");
		cardTypes = list(d, "cardTypes");
		hosCards = list(d, "hosCards");
		articles = list(d, "articles");
		banners = list(d, "banners");
		boards = list(d, "boards");
		kbArticles = list(d, "kbArticles");
		bodyparts = list(d, "bodyparts");
		symptoms = list(d, "symptoms");
		sicknesses = list(d, "sicknesses");
		hotAreas = list(d, "hotAreas");
		sheets = list(d, "sheets");
		fees = list(d, "fees");
		queues = list(d, "queues");
		rooms = list(d, "rooms");
		pushes = list(d, "pushes");
		for (JsonObject m : pushes)
			m.addProperty("time", LocalDateTime.parse(s(m, "time").replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		for (JsonObject a : kbArticles)
			a.addProperty("content", s(a, "content"));
		for (JsonObject u : list(d, "users"))
			users.put(s(u, "id"), u);
		for (JsonObject p : list(d, "patients")) {
			patients.put(s(p, "patId"), p);
			cards.put(s(p, "patId"), new ArrayList<>());
		}
		for (JsonObject c : list(d, "cards"))
			cards.get(s(c, "patId")).add(c);
		d.getAsJsonObject("follows").entrySet().forEach(e -> e.getValue().getAsJsonArray()
				.forEach(id -> followed(e.getKey()).add(id.getAsString())));
		// Joined fields, so each record answers on its own.
		for (JsonObject p : depts)
			p.addProperty("hosDistName", s(find(dists, "hosDistId", s(p, "hosDistId")), "distName"));
		for (JsonObject doc : docs) {
			JsonObject p = find(depts, "deptId", doc.getAsJsonArray("depts").get(0).getAsString());
			doc.add("_depts", doc.remove("depts"));
			copy(p, doc, "deptId", "deptName", "hosDistId", "hosDistName", "sectId");
			doc.addProperty("sectName", s(find(sects, "sectId", s(p, "sectId")), "sectName"));
			doc.addProperty("titleShown", s(doc, "title"));
		}
		for (JsonObject c : schs) {
			JsonObject p = find(depts, "deptId", s(c, "deptId")), doc = find(docs, "docId", s(c, "docId"));
			LocalDate day = today.plusDays(c.remove("day").getAsInt());
			LocalTime t = "1".equals(s(c, "dayType")) ? LocalTime.of(8, 0) : LocalTime.of(13, 30);
			c.addProperty("hosId", hosId);
			c.addProperty("schDate", day.toString());
			c.addProperty("weekType", String.valueOf(day.getDayOfWeek().getValue()));
			c.addProperty("startTime", t.toString());
			c.addProperty("accessSchId", s(c, "schId"));
			copy(p, c, "hosDistId", "hosDistName", "sectId", "deptName");
			c.addProperty("deptAddr", s(p, "addr"));
			c.addProperty("sectName", s(find(sects, "sectId", s(p, "sectId")), "sectName"));
			c.addProperty("docId", doc == null ? "" : s(doc, "docId"));
			c.addProperty("docName", doc == null ? "" : s(doc, "name"));
			c.addProperty("mediLevel", doc == null ? "" : s(doc, "mediLevel"));
			JsonArray nums = new JsonArray();
			int res = c.get("resNo").getAsInt(), taken = res - c.get("remainNo").getAsInt();
			for (int i = 1; i <= res; i++, t = t.plusMinutes(15))
				nums.add(obj("index", i, "time", t + "-" + t.plusMinutes(15), "taken", i <= taken ? 1 : 0));
			c.add("_nums", nums);
		}
	}

	// ---- helpers

	static List<JsonObject> list(JsonObject d, String k) {
		List<JsonObject> l = new ArrayList<>();
		d.getAsJsonArray(k).forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int i(JsonObject o, String k) {
		return o.get(k).getAsInt();
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE
					: v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
					: new JsonPrimitive(v.toString()));
		}
		return o;
	}

	static void copy(JsonObject from, JsonObject to, String... keys) {
		for (String k : keys)
			to.add(k, from.get(k));
	}

	/** A copy without the "_" fields that only the server uses. */
	static JsonObject pub(JsonObject o) {
		JsonObject c = o.deepCopy();
		o.keySet().stream().filter(k -> k.startsWith("_")).forEach(c::remove);
		return c;
	}

	static JsonObject items(Stream<JsonObject> s) {
		JsonArray a = new JsonArray();
		s.forEach(a::add);
		return obj("items", a);
	}

	static JsonObject items(Collection<JsonObject> c) {
		return items(c.stream().map(HospitalState::pub));
	}

	static JsonObject find(Collection<JsonObject> l, String k, String v) {
		return v == null ? null : l.stream().filter(o -> v.equals(s(o, k))).findFirst().orElse(null);
	}

	static JsonObject need(Collection<JsonObject> l, String k, String v, String msg) {
		JsonObject o = find(l, k, v);
		if (o == null)
			throw fail(msg);
		return o;
	}

	/** True when the filter is not given or the field equals it. */
	static boolean eq(String filter, JsonObject o, String k) {
		return filter == null || filter.equals(s(o, k));
	}

	static boolean has(JsonObject o, String k, String v) {
		for (JsonElement e : o.getAsJsonArray(k))
			if (e.getAsString().equals(v))
				return true;
		return false;
	}

	static Fail fail(String msg) {
		return new Fail(null, msg);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	String next(String prefix) {
		return prefix + (++seq);
	}

	static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[160 * 120];
		Arrays.fill(px, java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.4f, 0.9f));
		img.setRGB(0, 0, 160, 120, px, 0, 160);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	static String table(List<String[]> rows) {
		StringBuilder b = new StringBuilder("<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\">");
		for (String[] row : rows) {
			b.append("<tr>");
			for (String c : row)
				b.append("<td>").append(esc(c)).append("</td>");
			b.append("</tr>");
		}
		return b.append("</table>").toString();
	}

	String sms(String phone) {
		String code = String.format("%06d", rnd.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("[hospital-server] SMS code for " + phone + ": " + code);
		return code;
	}

	static String phone(String p) {
		if (p == null || !p.matches("1\\d{10}"))
			throw fail("请输入正确的手机号码");
		return p;
	}

	static String pw(String pw) {
		if (pw == null || pw.length() < 6)
			throw fail("密码不能少于6位");
		return pw;
	}

	// ---- sessions and accounts

	/** Opens a session in place of the request's one; the reply sets its cookie. */
	String openSession(Req r, String user) {
		sessions.remove(r.sid);
		String id = UUID.randomUUID().toString().replace("-", "");
		Session s = new Session();
		s.user = user;
		sessions.put(id, s);
		return r.setCookie = id;
	}

	/** The signed-in user of the request, or the session failure the app reacts to. */
	JsonObject user(Req r) {
		Session s = r.sid == null ? null : sessions.get(r.sid);
		if (s == null || s.user == null)
			throw new Fail("NO_AUTHORITY", "请先登录");
		if (s.kind == null && System.currentTimeMillis() - s.last > TIMEOUT)
			s.kind = "SESSION_TIME_OUT";
		if (s.kind != null)
			throw new Fail(s.kind, s.kind.equals("FORCED_EXPIRED") ? "您的密码已被重置，请重新登录" : "登录已超时，请重新登录");
		s.last = System.currentTimeMillis();
		return users.get(s.user);
	}

	JsonObject userOrNull(Req r) {
		try {
			return user(r);
		} catch (Fail f) {
			return null;
		}
	}

	JsonObject findUser(String phone) {
		return find(users.values(), "phone", phone);
	}

	JsonObject profile(JsonObject u) {
		return obj("id", s(u, "id"), "nickname", s(u, "nickname"), "phone", s(u, "phone"), "sex", i(u, "sex"),
				"image", obj("url", base + "img/avatar-" + s(u, "id") + ".png"));
	}

	Object anonymous(Req r) {
		openSession(r, null);
		return obj("anonymous", true);
	}

	Object signin(Req r) {
		JsonObject u = findUser(r.p("username"));
		if (u == null || !s(u, "password").equals(r.p("password")))
			throw fail("用户名或密码错误");
		openSession(r, s(u, "id"));
		return profile(u);
	}

	Object signout(Req r) {
		sessions.remove(r.sid);
		return obj("msg", "已退出登录");
	}

	Object verifyMode(Req r) {
		return obj("status", hospital.get("smsVerify"));
	}

	Object sendSignupCode(Req r) {
		if (findUser(phone(r.g[0])) != null)
			throw fail("该手机号已注册");
		sms(r.g[0]);
		return obj("msg", "验证码已发送");
	}

	Object checkCode(Req r) {
		String code = smsCodes.get(r.g[0]);
		return obj("status", code != null && code.equals(r.p("v")) ? 1 : 0);
	}

	Object signup(Req r) {
		String phone = phone(r.p("phone")), nick = r.p("nickname");
		if (findUser(phone) != null)
			throw fail("该手机号已注册");
		if (nick == null)
			throw fail("请输入昵称");
		JsonObject u = obj("id", next("u"), "phone", phone, "password", pw(r.p("password")), "nickname", nick, "sex", 2);
		users.put(s(u, "id"), u);
		smsCodes.remove(phone);
		return profile(u);
	}

	Object my(Req r) {
		return profile(user(r));
	}

	/** Sex: 0 woman, 1 man, 2 not told. */
	Object saveMy(Req r) {
		user(r).addProperty("sex", Integer.parseInt(String.valueOf(r.p("sex"))));
		return obj("msg", "保存成功");
	}

	Object changePassword(Req r) {
		JsonObject u = user(r);
		if (!s(u, "password").equals(r.p("oldPassword")))
			throw fail("原密码错误");
		u.addProperty("password", pw(r.p("password")));
		return obj("msg", "密码已修改");
	}

	Object opinion(Req r) {
		JsonObject u = userOrNull(r);
		if (r.p("content") == null)
			throw fail("请输入您的意见或建议");
		opinions.add(obj("usId", u == null ? null : s(u, "id"), "content", r.p("content"), "created", now()));
		return obj("msg", "感谢您的反馈");
	}

	Object avatar(Req r) {
		return obj("image", profile(user(r)).get("image"));
	}

	Object sendResetCode(Req r) {
		if (findUser(phone(r.g[0])) == null)
			throw fail("该手机号未注册");
		sms(r.g[0]);
		return obj("msg", "验证码已发送");
	}

	/** Forgot password: phone, SMS code, new password; the user's open sessions are ended. */
	Object resetPassword(Req r) {
		JsonObject u = findUser(r.p("phone"));
		if (u == null)
			throw fail("该手机号未注册");
		String code = smsCodes.get(s(u, "phone"));
		if (code == null || !code.equals(r.p("code")))
			throw fail("验证码错误");
		u.addProperty("password", pw(r.p("password")));
		smsCodes.remove(s(u, "phone"));
		sessions.values().stream().filter(x -> s(u, "id").equals(x.user)).forEach(x -> x.kind = "FORCED_EXPIRED");
		return obj("msg", "密码已重置");
	}

	Object upgrade(Req r) {
		String cur = r.p("curUpVersion");
		if (cur != null && Integer.parseInt(cur) >= i(upgrade, "curUpVersion"))
			throw fail("客户端已经是最新版本！");
		return pub(upgrade);
	}

	Object shareApp(Req r) {
		String us = r.p("usId") == null ? "" : r.p("usId");
		return obj("shareContent", base + "share/app?usId=" + us, "barcode", base + "img/invite-" + us + ".png");
	}

	Object sharePage(Req r) {
		if (r.g[0].equals("app"))
			return html(s(hospital, "name") + "客户端", "<p>" + esc(s(hospital, "description")) + "</p>");
		JsonObject a = need(articles, "id", r.g[1], "文章不存在");
		return html(s(a, "title"), s(a, "content"));
	}

	Object preShare(Req r) {
		JsonObject a = need(articles, "id", r.p("resId"), "分享的内容不存在");
		return obj("shareContent", base + "share/news/" + s(a, "id") + (r.p("shareUsId") == null ? "" : "?usId=" + r.p("shareUsId")));
	}

	void push(JsonObject u, String title, String content) {
		pushes.add(obj("psTempId", next("msg"), "_usId", s(u, "id"), "msgType", 1, "title", title, "content", content, "time", System.currentTimeMillis()));
	}

	Object pushes(Req r) {
		return items(pushes.stream().filter(m -> s(m, "_usId").equals(r.p("usId")) && !m.has("_read"))
				.sorted(Comparator.comparing((JsonObject m) -> m.get("time").getAsLong()).reversed()).map(HospitalState::pub));
	}

	Object pushRead(Req r) {
		need(pushes, "psTempId", r.p("psTempId"), "消息不存在").addProperty("_read", true);
		return obj("psTempId", r.p("psTempId"));
	}

	// ---- hospital, districts, sections, departments, doctors

	Object hospital(Req r) {
		return pub(hospital);
	}

	Object hospitalById(Req r) {
		if (!hosId.equals(r.g[0]))
			throw fail("医院不存在");
		return pub(hospital);
	}

	Object districts(Req r) {
		return items(dists);
	}

	Object sections(Req r) {
		return items(sects);
	}

	Object sectTypes(Req r) {
		return items(sectTypes);
	}

	Object sectionsByType(Req r) {
		String dist = r.p("hosDist");
		return items(sects.stream().filter(x -> eq(r.p("id"), x, "stId")
				&& depts.stream().anyMatch(p -> eq(dist, p, "hosDistId") && s(x, "sectId").equals(s(p, "sectId")))).map(HospitalState::pub));
	}

	Object listDepts(Req r) {
		return items(depts.stream().filter(p -> eq(r.p("hosDistId"), p, "hosDistId") && eq(r.p("sectId"), p, "sectId")).map(HospitalState::pub));
	}

	Object getDept(Req r) {
		return pub(need(depts, "deptId", r.p("deptId"), "科室不存在"));
	}

	Object docDepts(Req r) {
		JsonObject doc = need(docs, "docId", r.p("docId"), "医生不存在");
		return items(depts.stream().filter(p -> has(doc, "_depts", s(p, "deptId"))).map(HospitalState::pub));
	}

	boolean works(JsonObject doc, String dist, String sect, String dept) {
		return depts.stream().anyMatch(p -> has(doc, "_depts", s(p, "deptId")) && eq(dist, p, "hosDistId") && eq(sect, p, "sectId") && eq(dept, p, "deptId"));
	}

	JsonObject doctor(JsonObject doc, Req r) {
		JsonObject o = pub(doc), u = userOrNull(r);
		o.addProperty("usStoreupFlag", u != null && followed(s(u, "id")).contains(s(doc, "docId")) ? "Y" : "N");
		return o;
	}

	Object listDoctors(Req r) {
		boolean experts = "1".equals(r.p("e"));
		return items(docs.stream().filter(d -> works(d, r.p("hosDistId"), r.p("sectId"), r.p("deptId")) && (!experts || i(d, "expert") == 1))
				.map(d -> doctor(d, r)));
	}

	Object sectDoctors(Req r) {
		return items(docs.stream().filter(d -> works(d, r.p("hosDistId"), r.p("sectId"), null)).map(d -> doctor(d, r)));
	}

	Object getDoctor(Req r) {
		return doctor(need(docs, "docId", r.p("docId"), "医生不存在"), r);
	}

	/** Old-style department: id, name, address, detail. */
	static JsonObject oldDept(JsonObject p) {
		return obj("id", s(p, "deptId"), "name", s(p, "deptName"), "address", s(p, "addr"), "detail", s(p, "resume"),
				"scheduleTime", s(p, "scheduleTime"), "image", s(p, "image"), "hosDistId", s(p, "hosDistId"));
	}

	JsonObject oldDoctor(JsonObject doc, Req r) {
		JsonObject u = userOrNull(r), sch = find(schs, "docId", s(doc, "docId"));
		return obj("id", s(doc, "docId"), "name", s(doc, "name"), "title", s(doc, "title"), "image", s(doc, "headPhoto"),
				"expert", i(doc, "expert"), "googAt", s(doc, "goodAt"), "resume", s(doc, "resume"),
				"cost", sch == null ? "0.00" : s(sch, "cost"), "depName", s(doc, "deptName"), "depId", s(doc, "deptId"),
				"hosId", hosId, "stored", u != null && followed(s(u, "id")).contains(s(doc, "docId")));
	}

	Object departments(Req r) {
		JsonObject o = items(depts.stream().map(HospitalState::oldDept));
		o.addProperty("hid", hosId);
		o.addProperty("access", "ModuleHos");
		return o;
	}

	Object department(Req r) {
		return oldDept(need(depts, "deptId", r.g[0], "科室不存在"));
	}

	Object deptDoctors(Req r) {
		need(depts, "deptId", r.g[0], "科室不存在");
		boolean experts = "1".equals(r.p("e"));
		return items(docs.stream().filter(d -> has(d, "_depts", r.g[0]) && (!experts || i(d, "expert") == 1)).map(d -> oldDoctor(d, r)));
	}

	Object oldDoctor(Req r) {
		return oldDoctor(need(docs, "docId", r.g[0], "医生不存在"), r);
	}

	// ---- schedules and number sources

	static JsonObject oldSch(JsonObject c) {
		int remain = i(c, "remainNo");
		return obj("id", s(c, "schId"), "date", s(c, "schDate"), "day", WEEK[Integer.parseInt(s(c, "weekType")) - 1],
				"shift", Integer.parseInt(s(c, "dayType")), "cost", Double.parseDouble(s(c, "cost")), "remain", remain,
				"status", remain > 0 ? 1 : 0, "res_no", i(c, "resNo"), "dayType", s(c, "dayType"));
	}

	/** A doctor's week in one department: items = the days he works, each [morning, afternoon], null where none. */
	Object shift(Req r) {
		need(depts, "deptId", r.g[0], "科室不存在");
		need(docs, "docId", r.g[1], "医生不存在");
		JsonArray days = new JsonArray();
		for (int n = 0; n < 7; n++) {
			String date = LocalDate.now().plusDays(n).toString();
			JsonArray day = new JsonArray();
			for (String t : new String[] {"1", "2"})
				day.add(schs.stream().filter(c -> r.g[0].equals(s(c, "deptId")) && r.g[1].equals(s(c, "docId"))
						&& date.equals(s(c, "schDate")) && t.equals(s(c, "dayType"))).findFirst()
						.map(c -> (JsonElement) oldSch(c)).orElse(JsonNull.INSTANCE));
			if (!day.get(0).isJsonNull() || !day.get(1).isJsonNull())
				days.add(day);
		}
		return obj("items", days);
	}

	/** schType 0 = doctors' schedules, 1 = department (no doctor) schedules; from today on. */
	Object listSchs(Req r) {
		boolean dept = "1".equals(r.p("schType"));
		String today = LocalDate.now().toString();
		return items(schs.stream().filter(c -> s(c, "schDate").compareTo(today) >= 0 && dept == s(c, "docId").isEmpty()
				&& eq(r.p("hosDistId"), c, "hosDistId") && eq(r.p("sectId"), c, "sectId") && eq(r.p("deptId"), c, "deptId")
				&& eq(r.p("docId"), c, "docId")).sorted(Comparator.comparing(c -> s(c, "schDate") + s(c, "dayType")))
				.map(HospitalState::pub));
	}

	/** The free numbers of a schedule, which a given accessSchId must match. */
	Object numbers(Req r) {
		JsonObject c = need(schs, "schId", r.p("schId"), "排班不存在");
		if (!eq(r.p("accessSchId"), c, "accessSchId"))
			throw fail("排班不存在");
		JsonObject o = items(c.getAsJsonArray("_nums").asList().stream().map(JsonElement::getAsJsonObject).filter(n -> i(n, "taken") == 0));
		o.addProperty("remainNo", i(c, "remainNo"));
		return o;
	}

	// ---- registrations

	/** Books a number: expect {id: schedule, index?}, patient {id|patId}; takes the given or first free number. */
	Object book(Req r) {
		JsonObject u = user(r), ex = r.obj("expect"), pat = r.obj("patient");
		if (ex == null)
			throw fail("请选择号源");
		JsonObject c = need(schs, "schId", HospitalServer.norm(s(ex, "id")), "排班不存在");
		String pid = pat == null ? null : HospitalServer.norm(s(pat, "id")) != null ? s(pat, "id") : HospitalServer.norm(s(pat, "patId"));
		if (pid == null)
			throw fail("请选择就诊人");
		JsonObject p = patient(r, pid);
		if (s(c, "schDate").compareTo(LocalDate.now().toString()) < 0)
			throw fail("该排班已过期");
		if (regs.values().stream().anyMatch(g -> pid.equals(s(g, "_patId")) && s(c, "schId").equals(s(g, "_schId")) && i(g, "status") == 1))
			throw fail("该就诊人已预约该时段，请勿重复预约");
		String want = HospitalServer.norm(s(ex, "index"));
		JsonObject num = null;
		for (JsonElement e : c.getAsJsonArray("_nums"))
			if (i(e.getAsJsonObject(), "taken") == 0 && (want == null || want.equals(s(e.getAsJsonObject(), "index")))) {
				num = e.getAsJsonObject();
				break;
			}
		if (num == null)
			throw fail(want == null ? "该时段号源已约满" : "该号源已被预约，请重新选择");
		num.addProperty("taken", 1);
		c.addProperty("remainNo", i(c, "remainNo") - 1);
		JsonObject g = obj("id", next("reg"), "_usId", s(u, "id"), "_schId", s(c, "schId"), "_patId", pid,
				"index", i(num, "index"), "time", s(num, "time"), "status", 1, "password", String.format("%06d", rnd.nextInt(1000000)),
				"xdTime", now(), "name", s(p, "patientName"), "phone", s(p, "phoneNo"), "sex", i(p, "sex") == 1 ? "男" : "女",
				"card", s(p, "hosMedCard"), "ID", s(p, "cardNo"));
		regs.put(s(g, "id"), g);
		push(u, "预约成功", s(p, "patientName") + "已预约" + s(c, "schDate") + " " + s(c, "deptName") + " " + s(c, "docName") + "第" + s(num, "index") + "号，取号密码" + s(g, "password") + "。");
		JsonObject o = oldReg(g);
		o.add("patient", obj("id", pid, "name", s(p, "patientName"), "card", s(p, "hosMedCard")));
		o.addProperty("regId", s(g, "id"));
		o.addProperty("msg", "预约成功，取号密码" + s(g, "password"));
		return o;
	}

	JsonObject myReg(Req r, String id) {
		JsonObject u = user(r), g = regs.get(id);
		if (g == null || !s(u, "id").equals(s(g, "_usId")))
			throw fail("预约记录不存在");
		return g;
	}

	/** Old-style registration (RegisterData). */
	JsonObject oldReg(JsonObject g) {
		JsonObject c = find(schs, "schId", s(g, "_schId"));
		double fee = Double.parseDouble(s(c, "cost")), service = Double.parseDouble(s(c, "serviceFee"));
		JsonObject o = pub(g);
		o.add("hospName", hospital.get("name"));
		o.addProperty("date", s(c, "schDate"));
		o.addProperty("day", WEEK[Integer.parseInt(s(c, "weekType")) - 1]);
		o.addProperty("shift", Integer.parseInt(s(c, "dayType")));
		o.addProperty("depName", s(c, "deptName"));
		o.addProperty("drName", s(c, "docName"));
		o.addProperty("depAddress", s(c, "deptAddr"));
		o.addProperty("order_status", 0);
		o.addProperty("reg_fee", money(fee));
		o.addProperty("service_fee", money(service));
		o.addProperty("cost", money(fee + service));
		return o;
	}

	/** New-style registration (RegisterDataNew). */
	JsonObject newReg(JsonObject g) {
		JsonObject c = find(schs, "schId", s(g, "_schId"));
		return obj("regId", s(g, "id"), "cost", money(Double.parseDouble(s(c, "cost")) + Double.parseDouble(s(c, "serviceFee"))),
				"docName", s(c, "docName"), "fb1", s(c, "regTypeName"), "deptName", s(c, "deptName"), "takePassword", s(g, "password"),
				"hosDistName", s(c, "hosDistName"), "expectAddr", s(c, "deptAddr"), "expectDate", s(c, "schDate"),
				"dayType", s(c, "dayType"), "expectTimeInterval", s(g, "time"), "takeIndex", s(g, "index"),
				"patId", s(g, "_patId"), "patName", s(g, "name"), "phoneNo", s(g, "phone"), "patStatus", i(g, "status"));
	}

	Stream<JsonObject> regsOf(JsonObject u) {
		List<JsonObject> l = regs.values().stream().filter(g -> s(u, "id").equals(s(g, "_usId"))).collect(Collectors.toList());
		Collections.reverse(l);
		return l.stream();
	}

	Object regs(Req r) {
		return items(regsOf(user(r)).map(this::oldReg));
	}

	Object reg(Req r) {
		return oldReg(myReg(r, r.g[0]));
	}

	Object getReg(Req r) {
		return newReg(myReg(r, r.p("regId")));
	}

	Object listRegs(Req r) {
		String pid = r.p("patId");
		return items(regsOf(user(r)).filter(g -> pid == null || pid.equals(s(g, "_patId"))).map(this::newReg));
	}

	Object regPassword(Req r) throws IOException {
		return png("pw-" + s(myReg(r, r.g[0]), "password"));
	}

	/** Cancels a booking and gives its number back. */
	Object cancelReg(Req r) {
		JsonObject g = myReg(r, r.g[0]), c = find(schs, "schId", s(g, "_schId"));
		if (i(g, "status") != 1)
			throw fail("该预约已取消或已就诊，不能退号");
		g.addProperty("status", 3);
		c.getAsJsonArray("_nums").get(i(g, "index") - 1).getAsJsonObject().addProperty("taken", 0);
		c.addProperty("remainNo", i(c, "remainNo") + 1);
		push(users.get(s(g, "_usId")), "退号成功", s(g, "name") + "的" + s(c, "schDate") + " " + s(c, "deptName") + "预约已取消。");
		return obj("msg", "退号成功", "id", s(g, "id"));
	}

	// ---- patients and cards

	List<JsonObject> patientsOf(JsonObject u) {
		return patients.values().stream().filter(p -> s(u, "id").equals(s(p, "_usId")))
				.sorted(Comparator.comparing(p -> !"Y".equals(s(p, "defaultPatFlag")))).collect(Collectors.toList());
	}

	JsonObject patient(Req r, String patId) {
		JsonObject u = user(r), p = patId == null ? null : patients.get(patId);
		if (p == null || !s(u, "id").equals(s(p, "_usId")))
			throw fail("就诊人不存在");
		return p;
	}

	/** Applies and checks the editable fields, then stores the patient. */
	JsonObject savePatient(Req r, JsonObject p, List<JsonObject> mine) {
		for (String k : new String[] {"patientName", "phoneNo", "cardNo", "hosMedCard", "defaultPatFlag"})
			if (r.p(k) != null)
				p.addProperty(k, r.p(k));
		if (s(p, "patientName") == null)
			throw fail("请输入就诊人姓名");
		phone(s(p, "phoneNo"));
		String card = s(p, "cardNo");
		if (card == null || !card.matches("\\d{17}[\\dXx]"))
			throw fail("请输入正确的身份证号码");
		for (JsonObject o : mine)
			if (!s(o, "patId").equals(s(p, "patId")) && card.equalsIgnoreCase(s(o, "cardNo")))
				throw fail("该就诊人已存在");
		p.addProperty("sex", r.p("sex") != null ? Integer.parseInt(r.p("sex")) : p.has("sex") ? i(p, "sex") : (card.charAt(16) - '0') % 2);
		if ("Y".equals(s(p, "defaultPatFlag")))
			mine.forEach(o -> o.addProperty("defaultPatFlag", "N"));
		patients.put(s(p, "patId"), p);
		return p;
	}

	Object addPatient(Req r) {
		JsonObject u = user(r);
		List<JsonObject> mine = patientsOf(u);
		if (mine.size() >= 10)
			throw fail("最多只能添加10个就诊人");
		JsonObject p = obj("patId", next("p"), "_usId", s(u, "id"), "psvFlag", "N", "isVerify", "0", "defaultPatFlag", mine.isEmpty() ? "Y" : "N");
		savePatient(r, p, mine);
		cards.put(s(p, "patId"), new ArrayList<>());
		return obj("patId", s(p, "patId"), "msg", "添加成功");
	}

	Object editPatient(Req r) {
		JsonObject p = patient(r, r.p("patId"));
		savePatient(r, p.deepCopy(), patientsOf(users.get(s(p, "_usId"))));
		return obj("patId", s(p, "patId"), "msg", "修改成功");
	}

	Object listPatients(Req r) {
		return items(patientsOf(user(r)));
	}

	Object getPatient(Req r) {
		return pub(patient(r, r.p("patId")));
	}

	Object defaultPatient(Req r) {
		return pub(patientsOf(user(r)).stream().filter(p -> "Y".equals(s(p, "defaultPatFlag"))).findFirst()
				.orElseThrow(() -> fail("请先添加就诊人")));
	}

	Object hsPatients(Req r) {
		return listPatients(r);
	}

	Object patientById(Req r) {
		return pub(patient(r, r.g[0]));
	}

	/** Old-style patients (PatientData). */
	Object oldPatients(Req r) {
		return items(patientsOf(user(r)).stream().map(p -> obj("id", s(p, "patId"), "name", s(p, "patientName"),
				"card", s(p, "hosMedCard"), "ID", s(p, "cardNo"), "phone", s(p, "phoneNo"), "sex", i(p, "sex"))));
	}

	Object deletePatient(Req r) {
		JsonObject p = patient(r, r.g[0]);
		patients.remove(s(p, "patId"));
		cards.remove(s(p, "patId"));
		List<JsonObject> rest = patientsOf(users.get(s(p, "_usId")));
		if ("Y".equals(s(p, "defaultPatFlag")) && !rest.isEmpty())
			rest.get(0).addProperty("defaultPatFlag", "Y");
		return obj("msg", "删除成功");
	}

	Object words(Req r) {
		JsonObject w = words.get(s(patient(r, r.g[0]), "patId"));
		return w != null ? w : obj("disease", "", "allergic", "", "symptom", "", "diseaseTime", "", "createTime", "");
	}

	Object saveWords(Req r) {
		JsonObject p = patient(r, r.g[0]);
		if (r.p("symptom") == null)
			throw fail("请填写症状描述");
		words.put(s(p, "patId"), obj("disease", r.p("disease"), "allergic", r.p("allergic"), "symptom", r.p("symptom"),
				"diseaseTime", r.p("diseaseTime"), "createTime", now()));
		return obj("msg", "保存成功");
	}

	Object patCards(Req r) {
		return items(cards.get(s(patient(r, r.p("patId")), "patId")));
	}

	Object cardTypes(Req r) {
		return items(cardTypes);
	}

	void useCard(JsonObject p, JsonObject card) {
		cards.get(s(p, "patId")).forEach(c -> c.addProperty("defaultCardFlag", c == card ? "Y" : "N"));
		copy(card, p, "hosPatCardNo", "hosPatCardType", "cardName", "psvFlag");
		p.addProperty("hosMedCard", s(card, "hosPatCardNo"));
	}

	/** Binds a card; a type that needs verification stays unverified until msgVerify. */
	Object addCard(Req r) {
		JsonObject p = patient(r, r.p("patId"));
		JsonObject type = need(cardTypes, "cardType", r.p("hosPatCardType"), "请选择卡类型");
		String no = r.p("hosPatCardNo");
		if (no == null)
			throw fail("请输入卡号");
		List<JsonObject> mine = cards.get(s(p, "patId"));
		if (mine.stream().anyMatch(c -> no.equals(s(c, "hosPatCardNo")) && "Y".equals(s(c, "psvFlag"))))
			throw fail("该卡已绑定");
		JsonObject card = obj("patId", s(p, "patId"), "hosPatCardType", s(type, "cardType"), "hosPatCardNo", no, "cardName", s(type, "cardName"),
				"psvFlag", "N", "defaultCardFlag", "Y".equals(r.p("defaultCardFlag")) ? "Y" : "N");
		if (!"Y".equals(s(type, "needPsvFlag"))) {
			card.addProperty("psvFlag", "Y");
			mine.add(card);
			if ("Y".equals(s(card, "defaultCardFlag")))
				useCard(p, card);
			return obj("msg", "绑定成功");
		}
		JsonObject rec = hosCards.stream().filter(c -> s(type, "cardType").equals(s(c, "cardType")) && no.equals(s(c, "cardNo")))
				.findFirst().orElseThrow(() -> fail("医院未查到该卡的建档信息"));
		if (!s(rec, "name").equals(s(p, "patientName")))
			throw fail("该卡的建档姓名与就诊人姓名不一致");
		if (!s(rec, "phoneNo").equals(s(p, "phoneNo")))
			throw fail(CARD_PHONE_MISMATCH);
		mine.removeIf(c -> no.equals(s(c, "hosPatCardNo")));
		mine.add(card);
		return obj("obj", obj("phoneNo", s(rec, "phoneNo"), "patId", s(p, "patId"), "hosPatCardType", s(type, "cardType"),
				"hosPatCardNo", no, "defaultCardFlag", s(card, "defaultCardFlag")).toString());
	}

	Object sendCardCode(Req r) {
		patient(r, r.p("patId"));
		sms(phone(r.p("phoneNo")));
		return obj("msg", "验证码已发送");
	}

	Object verifyCard(Req r) {
		JsonObject p = patient(r, r.p("patId"));
		String code = smsCodes.get(String.valueOf(r.p("phoneNo")));
		if (code == null || !code.equals(r.p("vcode")))
			throw fail("验证码错误");
		JsonObject card = need(cards.get(s(p, "patId")), "hosPatCardNo", r.p("hosPatCardNo"), "请先绑定该卡");
		card.addProperty("psvFlag", "Y");
		p.addProperty("isVerify", "1");
		if ("Y".equals(s(card, "defaultCardFlag")) || s(p, "hosPatCardNo") == null)
			useCard(p, card);
		smsCodes.remove(r.p("phoneNo"));
		return obj("msg", "认证成功");
	}

	// ---- followed doctors, stored articles, pregnancy, consultations

	Set<String> followed(String user) {
		return follows.computeIfAbsent(user, k -> new LinkedHashSet<>());
	}

	Object followedDoctors(Req r) {
		return items(followed(s(user(r), "id")).stream().map(id -> doctor(find(docs, "docId", id), r)));
	}

	Object follow(Req r) {
		JsonObject u = user(r), doc = need(docs, "docId", r.g[0], "医生不存在");
		followed(s(u, "id")).add(s(doc, "docId"));
		return obj("msg", "关注成功");
	}

	Object unfollow(Req r) {
		if (!followed(s(user(r), "id")).remove(r.g[0]))
			throw fail("您未关注该医生");
		return obj("msg", "已取消关注");
	}

	Map<String, JsonObject> stored(Req r) {
		return stores.computeIfAbsent(s(user(r), "id"), k -> new LinkedHashMap<>());
	}

	JsonObject kb(JsonObject a) {
		JsonObject o = pub(a), b = find(boards, "id", s(a, "boardId"));
		o.add("board", pub(b));
		o.add("hospital", obj("name", s(hospital, "name")));
		return o;
	}

	Object storedArticles(Req r) {
		return items(stored(r).values());
	}

	Object storeStatus(Req r) {
		return obj("status", stored(r).containsKey(r.g[0]) ? 1 : 0);
	}

	Object store(Req r) {
		JsonObject a = find(kbArticles, "id", r.g[0]);
		if (a == null && r.p("title") == null)
			throw fail("文章不存在");
		JsonObject o = a != null ? kb(a) : r.body.deepCopy();
		o.addProperty("id", r.g[0]);
		stored(r).put(r.g[0], o);
		return obj("msg", "收藏成功");
	}

	Object unstore(Req r) {
		if (stored(r).remove(r.g[0]) == null)
			throw fail("您未收藏该文章");
		return obj("msg", "已取消收藏");
	}

	Object pregnancy(Req r) {
		JsonObject g = pregnancy.get(s(user(r), "id"));
		if (g == null)
			return obj("lmp", "", "expect", "", "remind", 0, "description", "<p>请设置末次月经日期，系统将为您计算孕周和预产期。</p>");
		LocalDate today = LocalDate.now(), lmp = LocalDate.parse(s(g, "lmp")), expect = LocalDate.parse(s(g, "expect"));
		long days = ChronoUnit.DAYS.between(lmp, today);
		JsonObject o = g.deepCopy();
		o.addProperty("description", "<h3>您已怀孕" + days / 7 + "周" + days % 7 + "天</h3><p>预产期：" + expect + "，距离预产期还有"
				+ ChronoUnit.DAYS.between(today, expect) + "天。</p>");
		return o;
	}

	Object savePregnancy(Req r) {
		JsonObject u = user(r);
		try {
			LocalDate lmp = LocalDate.parse(String.valueOf(r.p("lmp"))), expect = LocalDate.parse(String.valueOf(r.p("expect")));
			if (!expect.isAfter(lmp))
				throw fail("预产期必须晚于末次月经日期");
			pregnancy.put(s(u, "id"), obj("lmp", lmp.toString(), "expect", expect.toString(), "remind", r.p("remind") == null ? 0 : Integer.parseInt(r.p("remind"))));
		} catch (DateTimeParseException e) {
			throw fail("日期格式不正确");
		}
		return obj("msg", "保存成功");
	}

	/** The user's consultation rooms, with one doctor when doc is given. */
	Stream<JsonObject> roomsOf(Req r, String doc) {
		String u = s(user(r), "id");
		return rooms.stream().filter(x -> u.equals(s(x, "_usId")) && eq(doc, x, "senderUserId"));
	}

	static boolean empty(JsonObject room) {
		return room.getAsJsonArray("_msgs").size() == 0;
	}

	Object rooms(Req r) {
		return items(roomsOf(r, null).filter(x -> !empty(x)).map(HospitalState::pub));
	}

	Object doctorRooms(Req r) {
		return items(roomsOf(r, r.g[0]).map(HospitalState::pub));
	}

	/** The user's room with the doctor that has no message yet, made when there is none. */
	Object getRoom(Req r) {
		JsonObject doc = need(docs, "docId", r.g[0], "医生不存在"), x = roomsOf(r, r.g[0]).filter(HospitalState::empty).findFirst().orElse(null);
		if (x == null)
			rooms.add(x = obj("roomId", next("room"), "_usId", s(user(r), "id"), "senderUserId", r.g[0], "senderUserName", s(doc, "name"),
					"senderUserAvatarUrl", s(doc, "headPhoto"), "lastTime", now(), "lastContent", "", "_msgs", new JsonArray()));
		return obj("roomId", s(x, "roomId"));
	}

	JsonObject room(Req r) {
		return roomsOf(r, r.g[0]).filter(x -> r.g[1].equals(s(x, "roomId"))).findFirst().orElseThrow(() -> fail("咨询不存在"));
	}

	Object messages(Req r) {
		return obj("items", room(r).get("_msgs"));
	}

	Object say(Req r) {
		JsonObject x = room(r);
		String c = r.p("content");
		if (c == null)
			throw fail("请输入咨询内容");
		x.getAsJsonArray("_msgs").add(obj("senderUserId", s(user(r), "id"), "content", c, "created", now()));
		x.addProperty("lastTime", now());
		x.addProperty("lastContent", c);
		return obj("msg", "发送成功");
	}

	// ---- knowledge base and media

	Object boards(Req r) {
		return items(boards);
	}

	Object boardArticles(Req r) {
		need(boards, "id", r.g[0], "栏目不存在");
		return items(kbArticles.stream().filter(a -> r.g[0].equals(s(a, "boardId"))).map(this::kb));
	}

	Object kbArticle(Req r) {
		JsonObject a = need(kbArticles, "id", r.g[1], "文章不存在");
		if (!r.g[0].equals(s(a, "boardId")))
			throw fail("文章不存在");
		return kb(a);
	}

	static JsonObject article(JsonObject a) {
		JsonObject o = pub(a);
		o.add("image", obj("url", s(a, "imageUrl")));
		o.add("updated", a.get("created"));
		o.add("createdTime", a.get("created"));
		return o;
	}

	Object media(Req r) {
		JsonObject o = items(articles.stream().filter(a -> r.g[0].equals(s(a, "cat")))
				.sorted(Comparator.comparing((JsonObject a) -> s(a, "created")).reversed()).map(HospitalState::article));
		o.addProperty("list_style", mediaStyles.has(r.g[0]) ? i(mediaStyles, r.g[0]) : 0);
		if (o.getAsJsonArray("items").size() == 0)
			o.addProperty("msg", "暂无相关内容");
		return o;
	}

	Object archive(Req r) {
		return article(need(articles, "id", r.g[0], "文章不存在"));
	}

	Object banners(Req r) {
		return items(banners);
	}

	// ---- symptom check

	/** The parts of a region (p = 1..4) of the body picture. */
	Object bodyparts(Req r) {
		return items(bodyparts.stream().filter(x -> eq(r.p("p"), x, "_region")).map(HospitalState::pub));
	}

	Object partSymptoms(Req r) {
		String crowd = HospitalServer.norm(r.g[0]);
		need(bodyparts, "id", r.g[1], "部位不存在");
		return items(symptoms.stream().filter(x -> r.g[1].equals(s(x, "bodyPartId")) && (crowd == null || has(x, "crowds", crowd))).map(HospitalState::pub));
	}

	/** The sicknesses of symptom p, when the symptom is one of the crowd's. */
	Object crowdSymptoms(Req r) {
		JsonObject x = need(symptoms, "id", r.p("p"), "症状不存在");
		return items(sicknesses.stream().filter(k -> has(x, "crowds", r.g[0]) && has(k, "symptoms", s(x, "id"))).map(HospitalState::pub));
	}

	Object symptoms(Req r) {
		return items(symptoms);
	}

	Object symptom(Req r) {
		JsonObject o = pub(need(symptoms, "id", r.g[0], "症状不存在"));
		o.add("sicknesses", items(sicknesses.stream().filter(k -> has(k, "symptoms", r.g[0])).map(HospitalState::pub)).get("items"));
		return o;
	}

	/** The department of a sickness (or of a symptom). */
	Object symptomDept(Req r) {
		JsonObject k = find(sicknesses, "id", r.g[0]);
		return oldDept(find(depts, "deptId", s(k != null ? k : need(symptoms, "id", r.g[0], "症状不存在"), "deptId")));
	}

	Object sicknesses(Req r) {
		return items(sicknesses);
	}

	Object sickness(Req r) {
		JsonObject k = need(sicknesses, "id", r.g[0], "疾病不存在"), o = pub(k);
		o.add("department", oldDept(find(depts, "deptId", s(k, "deptId"))));
		return o;
	}

	// ---- reports, navigation, search

	Object sheets(Req r) {
		JsonObject p = patient(r, r.p("patId"));
		String from = r.p("startTime"), to = r.p("endTime");
		JsonObject o = items(sheets.stream().filter(x -> s(p, "cardNo").equals(s(x, "cardNo")) && eq(r.p("sheetType"), x, "sheetType")
				&& (from == null || s(x, "checkDate").compareTo(from) >= 0) && (to == null || s(x, "checkDate").compareTo(to) <= 0))
				.sorted(Comparator.comparing((JsonObject x) -> s(x, "checkDate")).reversed())
				.map(x -> obj("sheetId", s(x, "sheetId"), "sheetType", s(x, "sheetType"), "sheetName", s(x, "sheetName"),
						"checkDate", s(x, "checkDate"), "dept", s(x, "dept"), "patId", s(p, "patId"), "patName", s(p, "patientName"))));
		if (o.getAsJsonArray("items").size() == 0)
			o.addProperty("msg", "该时间段内没有报告");
		return o;
	}

	Object sheet(Req r) {
		JsonObject p = patient(r, r.p("patId")), x = need(sheets, "sheetId", r.p("sheetId"), "报告不存在");
		if (!s(p, "cardNo").equals(s(x, "cardNo")))
			throw fail("报告不存在");
		List<String[]> rows = new ArrayList<>();
		rows.add("1".equals(s(x, "sheetType")) ? new String[] {"项目", "结果"} : new String[] {"项目", "结果", "单位", "参考范围"});
		x.getAsJsonArray("rows").forEach(e -> {
			String[] row = new String[rows.get(0).length];
			for (int n = 0; n < row.length; n++)
				row[n] = e.getAsJsonArray().get(n).getAsString();
			rows.add(row);
		});
		return obj("obj", html(s(x, "sheetName"), "<p>姓名：" + esc(s(p, "patientName")) + "　科室：" + esc(s(x, "dept"))
				+ "　检查日期：" + s(x, "checkDate") + "</p>" + table(rows)));
	}

	Object hotAreas(Req r) {
		String dist = r.p("hosDistId");
		if (dist != null)
			need(dists, "hosDistId", dist, "院区不存在");
		return items(hotAreas.stream().filter(a -> eq(dist, a, "hosDistId")).map(HospitalState::pub));
	}

	Object search(Req r) {
		String v = r.p("sVal");
		Predicate<String> hit = t -> v != null && t != null && t.contains(v);
		JsonObject o = items(docs.stream().filter(d -> hit.test(s(d, "name"))).map(d -> doctor(d, r)));
		o.add("docItems", o.remove("items"));
		o.add("sectItems", items(sects.stream().filter(x -> hit.test(s(x, "sectName"))).map(HospitalState::pub)).get("items"));
		o.add("deptItems", items(depts.stream().filter(p -> hit.test(s(p, "deptName"))).map(p -> {
			JsonObject c = pub(p);
			c.remove("sectId");
			return c;
		})).get("items"));
		return o;
	}

	// ---- queues and fee pages

	static boolean holder(JsonObject x, String card, String name) {
		return card != null && (card.equals(s(x, "card")) || card.equalsIgnoreCase(s(x, "idCard"))) && (name == null || name.equals(s(x, "name")));
	}

	Object queues(Req r) {
		String card = r.p("c") != null ? r.p("c") : r.p("ic"), name = r.p("n");
		if (card == null)
			throw fail("请输入身份证号或卡号");
		JsonObject o = items(queues.stream().filter(x -> holder(x, card, name)).map(x -> {
			// The clinic calls the next patient between two looks, up to the holder's own number.
			x.addProperty("curNum", Math.min(i(x, "curNum") + 1, i(x, "queueNum")));
			JsonObject q = obj("queueId", s(x, "queueId"), "department", s(x, "department"), "queueNum", i(x, "queueNum"), "curNum", i(x, "curNum")),
					rem = reminders.get(s(x, "queueId") + "/" + card);
			if (rem != null)
				q.add("remindNum", rem.get("num"));
			return q;
		}));
		if (o.getAsJsonArray("items").size() == 0)
			o.addProperty("msg", "暂无排队信息");
		return o;
	}

	/** Remembers "tell me when number num of this queue is called" for a card holder. */
	Object notifyQueue(Req r) {
		String card = r.p("ic") != null ? r.p("ic") : r.p("c");
		JsonObject x = need(queues, "queueId", r.p("queueId"), "排队信息不存在");
		if (!holder(x, card, r.p("n")))
			throw fail("排队信息与就诊人不符");
		int num = Integer.parseInt(String.valueOf(r.p("num")));
		if (num < i(x, "curNum") || num > i(x, "queueNum"))
			throw fail("提醒号码应在" + i(x, "curNum") + "到" + i(x, "queueNum") + "之间");
		reminders.put(s(x, "queueId") + "/" + card, obj("queueId", s(x, "queueId"), "card", card, "num", num));
		return obj("msg", "设置成功，叫到" + num + "号时将提醒您");
	}

	JsonObject feeRecord(Req r) {
		return fees.stream().filter(x -> holder(x, r.p("c"), r.p("n")) && eq(r.p("t") == null ? "0" : r.p("t"), x, "t")).findFirst().orElse(null);
	}

	static double total(JsonObject x) {
		double sum = 0;
		for (JsonElement e : x.getAsJsonArray("items"))
			sum += e.getAsJsonArray().get(1).getAsDouble();
		return sum;
	}

	Object depositPage(Req r) {
		JsonObject x = feeRecord(r);
		String title = "1".equals(r.p("t")) ? "住院预交金" : "门诊预交金";
		if (x == null)
			return html(title, "<p>未查询到相关信息，请核对姓名和卡号。</p>");
		double deposit = Double.parseDouble(s(x, "deposit")), used = total(x);
		return html(title, table(Arrays.asList(new String[] {"姓名", s(x, "name")}, new String[] {"卡号", s(x, "card")},
				new String[] {"预交金额", money(deposit)}, new String[] {"已用金额", money(used)}, new String[] {"余额", money(deposit - used)})));
	}

	Object feesPage(Req r) {
		JsonObject x = feeRecord(r);
		String title = "1".equals(r.p("t")) ? "住院费用清单" : "门诊费用清单";
		if (x == null)
			return html(title, "<p>未查询到相关费用，请核对姓名和卡号。</p>");
		List<String[]> rows = new ArrayList<>();
		rows.add(new String[] {"项目", "金额(元)"});
		x.getAsJsonArray("items").forEach(e -> rows.add(new String[] {e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString()}));
		rows.add(new String[] {"合计", money(total(x))});
		return html(title, "<p>姓名：" + esc(s(x, "name")) + "</p>" + table(rows));
	}
}
