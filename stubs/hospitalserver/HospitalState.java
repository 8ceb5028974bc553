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
		hosId = str(hospital, "id");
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
			m.addProperty("time", LocalDateTime.parse(str(m, "time").replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		for (JsonObject a : kbArticles)
			a.addProperty("content", str(a, "content"));
		for (JsonObject u : list(d, "users"))
			users.put(str(u, "id"), u);
		for (JsonObject p : list(d, "patients")) {
			patients.put(str(p, "patId"), p);
			cards.put(str(p, "patId"), new ArrayList<>());
		}
		for (JsonObject c : list(d, "cards"))
			cards.get(str(c, "patId")).add(c);
		d.getAsJsonObject("follows").entrySet().forEach(e -> e.getValue().getAsJsonArray()
				.forEach(id -> followed(e.getKey()).add(id.getAsString())));
		// Joined fields, so each record answers on its own.
		for (JsonObject p : depts)
			p.addProperty("hosDistName", str(find(dists, "hosDistId", str(p, "hosDistId")), "distName"));
		for (JsonObject doc : docs) {
			JsonObject p = find(depts, "deptId", doc.getAsJsonArray("depts").get(0).getAsString());
			doc.add("_depts", doc.remove("depts"));
			copy(p, doc, "deptId", "deptName", "hosDistId", "hosDistName", "sectId");
			doc.addProperty("sectName", str(find(sects, "sectId", str(p, "sectId")), "sectName"));
			doc.addProperty("titleShown", str(doc, "title"));
		}
		for (JsonObject c : schs) {
			JsonObject p = find(depts, "deptId", str(c, "deptId")), doc = find(docs, "docId", str(c, "docId"));
			LocalDate day = today.plusDays(c.remove("day").getAsInt());
			LocalTime t = "1".equals(str(c, "dayType")) ? LocalTime.of(8, 0) : LocalTime.of(13, 30);
			c.addProperty("hosId", hosId);
			c.addProperty("schDate", day.toString());
			c.addProperty("weekType", String.valueOf(day.getDayOfWeek().getValue()));
			c.addProperty("startTime", t.toString());
			c.addProperty("accessSchId", str(c, "schId"));
			copy(p, c, "hosDistId", "hosDistName", "sectId", "deptName");
			c.addProperty("deptAddr", str(p, "addr"));
			c.addProperty("sectName", str(find(sects, "sectId", str(p, "sectId")), "sectName"));
			c.addProperty("docId", doc == null ? "" : str(doc, "docId"));
			c.addProperty("docName", doc == null ? "" : str(doc, "name"));
			c.addProperty("mediLevel", doc == null ? "" : str(doc, "mediLevel"));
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

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int integer(JsonObject o, String k) {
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
		return v == null ? null : l.stream().filter(o -> v.equals(str(o, k))).findFirst().orElse(null);
	}

	static JsonObject need(Collection<JsonObject> l, String k, String v, String msg) {
		JsonObject o = find(l, k, v);
		if (o == null)
			throw fail(msg);
		return o;
	}

	/** True when the filter is not given or the field equals it. */
	static boolean eq(String filter, JsonObject o, String k) {
		return filter == null || filter.equals(str(o, k));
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

	/**
	 * Every image here is a flat 160 by 120 PNG of one colour, with the hue taken from the low
	 * byte of the name's hashCode, so equal names always give the same picture, but no real photo,
	 * avatar, barcode or password image is ever drawn.
	 */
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

	/**
	 * No text message is sent in this stub: the six-digit code is only stored in smsCodes and
	 * printed to standard output, so tests read it from the console or from the return value,
	 * whereas a real SMS service delivers it to the phone.
	 */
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
		return obj("id", str(u, "id"), "nickname", str(u, "nickname"), "phone", str(u, "phone"), "sex", integer(u, "sex"),
				"image", obj("url", base + "img/avatar-" + str(u, "id") + ".png"));
	}

	Object anonymous(Req r) {
		openSession(r, null);
		return obj("anonymous", true);
	}

	Object signin(Req r) {
		JsonObject u = findUser(r.param("username"));
		if (u == null || !str(u, "password").equals(r.param("password")))
			throw fail("用户名或密码错误");
		openSession(r, str(u, "id"));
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
		if (findUser(phone(r.groups[0])) != null)
			throw fail("该手机号已注册");
		sms(r.groups[0]);
		return obj("msg", "验证码已发送");
	}

	Object checkCode(Req r) {
		String code = smsCodes.get(r.groups[0]);
		return obj("status", code != null && code.equals(r.param("v")) ? 1 : 0);
	}

	Object signup(Req r) {
		String phone = phone(r.param("phone")), nick = r.param("nickname");
		if (findUser(phone) != null)
			throw fail("该手机号已注册");
		if (nick == null)
			throw fail("请输入昵称");
		JsonObject u = obj("id", next("u"), "phone", phone, "password", pw(r.param("password")), "nickname", nick, "sex", 2);
		users.put(str(u, "id"), u);
		smsCodes.remove(phone);
		return profile(u);
	}

	Object my(Req r) {
		return profile(user(r));
	}

	/** Sex: 0 woman, 1 man, 2 not told. */
	Object saveMy(Req r) {
		user(r).addProperty("sex", Integer.parseInt(String.valueOf(r.param("sex"))));
		return obj("msg", "保存成功");
	}

	Object changePassword(Req r) {
		JsonObject u = user(r);
		if (!str(u, "password").equals(r.param("oldPassword")))
			throw fail("原密码错误");
		u.addProperty("password", pw(r.param("password")));
		return obj("msg", "密码已修改");
	}

	Object opinion(Req r) {
		JsonObject u = userOrNull(r);
		if (r.param("content") == null)
			throw fail("请输入您的意见或建议");
		opinions.add(obj("usId", u == null ? null : str(u, "id"), "content", r.param("content"), "created", now()));
		return obj("msg", "感谢您的反馈");
	}

	Object avatar(Req r) {
		return obj("image", profile(user(r)).get("image"));
	}

	Object sendResetCode(Req r) {
		if (findUser(phone(r.groups[0])) == null)
			throw fail("该手机号未注册");
		sms(r.groups[0]);
		return obj("msg", "验证码已发送");
	}

	/** Forgot password: phone, SMS code, new password; the user's open sessions are ended. */
	Object resetPassword(Req r) {
		JsonObject u = findUser(r.param("phone"));
		if (u == null)
			throw fail("该手机号未注册");
		String code = smsCodes.get(str(u, "phone"));
		if (code == null || !code.equals(r.param("code")))
			throw fail("验证码错误");
		u.addProperty("password", pw(r.param("password")));
		smsCodes.remove(str(u, "phone"));
		sessions.values().stream().filter(x -> str(u, "id").equals(x.user)).forEach(x -> x.kind = "FORCED_EXPIRED");
		return obj("msg", "密码已重置");
	}

	Object upgrade(Req r) {
		String cur = r.param("curUpVersion");
		if (cur != null && Integer.parseInt(cur) >= integer(upgrade, "curUpVersion"))
			throw fail("客户端已经是最新版本！");
		return pub(upgrade);
	}

	Object shareApp(Req r) {
		String us = r.param("usId") == null ? "" : r.param("usId");
		return obj("shareContent", base + "share/app?usId=" + us, "barcode", base + "img/invite-" + us + ".png");
	}

	Object sharePage(Req r) {
		if (r.groups[0].equals("app"))
			return html(str(hospital, "name") + "客户端", "<p>" + esc(str(hospital, "description")) + "</p>");
		JsonObject a = need(articles, "id", r.groups[1], "文章不存在");
		return html(str(a, "title"), str(a, "content"));
	}

	Object preShare(Req r) {
		JsonObject a = need(articles, "id", r.param("resId"), "分享的内容不存在");
		return obj("shareContent", base + "share/news/" + str(a, "id") + (r.param("shareUsId") == null ? "" : "?usId=" + r.param("shareUsId")));
	}

	void push(JsonObject u, String title, String content) {
		pushes.add(obj("psTempId", next("msg"), "_usId", str(u, "id"), "msgType", 1, "title", title, "content", content, "time", System.currentTimeMillis()));
	}

	Object pushes(Req r) {
		return items(pushes.stream().filter(m -> str(m, "_usId").equals(r.param("usId")) && !m.has("_read"))
				.sorted(Comparator.comparing((JsonObject m) -> m.get("time").getAsLong()).reversed()).map(HospitalState::pub));
	}

	Object pushRead(Req r) {
		need(pushes, "psTempId", r.param("psTempId"), "消息不存在").addProperty("_read", true);
		return obj("psTempId", r.param("psTempId"));
	}

	// ---- hospital, districts, sections, departments, doctors

	Object hospital(Req r) {
		return pub(hospital);
	}

	Object hospitalById(Req r) {
		if (!hosId.equals(r.groups[0]))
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
		String dist = r.param("hosDist");
		return items(sects.stream().filter(x -> eq(r.param("id"), x, "stId")
				&& depts.stream().anyMatch(p -> eq(dist, p, "hosDistId") && str(x, "sectId").equals(str(p, "sectId")))).map(HospitalState::pub));
	}

	Object listDepts(Req r) {
		return items(depts.stream().filter(p -> eq(r.param("hosDistId"), p, "hosDistId") && eq(r.param("sectId"), p, "sectId")).map(HospitalState::pub));
	}

	Object getDept(Req r) {
		return pub(need(depts, "deptId", r.param("deptId"), "科室不存在"));
	}

	Object docDepts(Req r) {
		JsonObject doc = need(docs, "docId", r.param("docId"), "医生不存在");
		return items(depts.stream().filter(p -> has(doc, "_depts", str(p, "deptId"))).map(HospitalState::pub));
	}

	boolean works(JsonObject doc, String dist, String sect, String dept) {
		return depts.stream().anyMatch(p -> has(doc, "_depts", str(p, "deptId")) && eq(dist, p, "hosDistId") && eq(sect, p, "sectId") && eq(dept, p, "deptId"));
	}

	JsonObject doctor(JsonObject doc, Req r) {
		JsonObject o = pub(doc), u = userOrNull(r);
		o.addProperty("usStoreupFlag", u != null && followed(str(u, "id")).contains(str(doc, "docId")) ? "Y" : "N");
		return o;
	}

	Object listDoctors(Req r) {
		boolean experts = "1".equals(r.param("e"));
		return items(docs.stream().filter(d -> works(d, r.param("hosDistId"), r.param("sectId"), r.param("deptId")) && (!experts || integer(d, "expert") == 1))
				.map(d -> doctor(d, r)));
	}

	Object sectDoctors(Req r) {
		return items(docs.stream().filter(d -> works(d, r.param("hosDistId"), r.param("sectId"), null)).map(d -> doctor(d, r)));
	}

	Object getDoctor(Req r) {
		return doctor(need(docs, "docId", r.param("docId"), "医生不存在"), r);
	}

	/** Old-style department: id, name, address, detail. */
	static JsonObject oldDept(JsonObject p) {
		return obj("id", str(p, "deptId"), "name", str(p, "deptName"), "address", str(p, "addr"), "detail", str(p, "resume"),
				"scheduleTime", str(p, "scheduleTime"), "image", str(p, "image"), "hosDistId", str(p, "hosDistId"));
	}

	JsonObject oldDoctor(JsonObject doc, Req r) {
		JsonObject u = userOrNull(r), sch = find(schs, "docId", str(doc, "docId"));
		return obj("id", str(doc, "docId"), "name", str(doc, "name"), "title", str(doc, "title"), "image", str(doc, "headPhoto"),
				"expert", integer(doc, "expert"), "googAt", str(doc, "goodAt"), "resume", str(doc, "resume"),
				"cost", sch == null ? "0.00" : str(sch, "cost"), "depName", str(doc, "deptName"), "depId", str(doc, "deptId"),
				"hosId", hosId, "stored", u != null && followed(str(u, "id")).contains(str(doc, "docId")));
	}

	Object departments(Req r) {
		JsonObject o = items(depts.stream().map(HospitalState::oldDept));
		o.addProperty("hid", hosId);
		o.addProperty("access", "ModuleHos");
		return o;
	}

	Object department(Req r) {
		return oldDept(need(depts, "deptId", r.groups[0], "科室不存在"));
	}

	Object deptDoctors(Req r) {
		need(depts, "deptId", r.groups[0], "科室不存在");
		boolean experts = "1".equals(r.param("e"));
		return items(docs.stream().filter(d -> has(d, "_depts", r.groups[0]) && (!experts || integer(d, "expert") == 1)).map(d -> oldDoctor(d, r)));
	}

	Object oldDoctor(Req r) {
		return oldDoctor(need(docs, "docId", r.groups[0], "医生不存在"), r);
	}

	// ---- schedules and number sources

	static JsonObject oldSch(JsonObject c) {
		int remain = integer(c, "remainNo");
		return obj("id", str(c, "schId"), "date", str(c, "schDate"), "day", WEEK[Integer.parseInt(str(c, "weekType")) - 1],
				"shift", Integer.parseInt(str(c, "dayType")), "cost", Double.parseDouble(str(c, "cost")), "remain", remain,
				"status", remain > 0 ? 1 : 0, "res_no", integer(c, "resNo"), "dayType", str(c, "dayType"));
	}

	/** A doctor's week in one department: items = the days he works, each [morning, afternoon], null where none. */
	Object shift(Req r) {
		need(depts, "deptId", r.groups[0], "科室不存在");
		need(docs, "docId", r.groups[1], "医生不存在");
		JsonArray days = new JsonArray();
		for (int n = 0; n < 7; n++) {
			String date = LocalDate.now().plusDays(n).toString();
			JsonArray day = new JsonArray();
			for (String t : new String[] {"1", "2"})
				day.add(schs.stream().filter(c -> r.groups[0].equals(str(c, "deptId")) && r.groups[1].equals(str(c, "docId"))
						&& date.equals(str(c, "schDate")) && t.equals(str(c, "dayType"))).findFirst()
						.map(c -> (JsonElement) oldSch(c)).orElse(JsonNull.INSTANCE));
			if (!day.get(0).isJsonNull() || !day.get(1).isJsonNull())
				days.add(day);
		}
		return obj("items", days);
	}

	/** schType 0 = doctors' schedules, 1 = department (no doctor) schedules; from today on. */
	Object listSchs(Req r) {
		boolean dept = "1".equals(r.param("schType"));
		String today = LocalDate.now().toString();
		return items(schs.stream().filter(c -> str(c, "schDate").compareTo(today) >= 0 && dept == str(c, "docId").isEmpty()
				&& eq(r.param("hosDistId"), c, "hosDistId") && eq(r.param("sectId"), c, "sectId") && eq(r.param("deptId"), c, "deptId")
				&& eq(r.param("docId"), c, "docId")).sorted(Comparator.comparing(c -> str(c, "schDate") + str(c, "dayType")))
				.map(HospitalState::pub));
	}

	/** The free numbers of a schedule, which a given accessSchId must match. */
	Object numbers(Req r) {
		JsonObject c = need(schs, "schId", r.param("schId"), "排班不存在");
		if (!eq(r.param("accessSchId"), c, "accessSchId"))
			throw fail("排班不存在");
		JsonObject o = items(c.getAsJsonArray("_nums").asList().stream().map(JsonElement::getAsJsonObject).filter(n -> integer(n, "taken") == 0));
		o.addProperty("remainNo", integer(c, "remainNo"));
		return o;
	}

	// ---- registrations

	/** Books a number: expect {id: schedule, index?}, patient {id|patId}; takes the given or first free number. */
	Object book(Req r) {
		JsonObject u = user(r), ex = r.obj("expect"), pat = r.obj("patient");
		if (ex == null)
			throw fail("请选择号源");
		JsonObject c = need(schs, "schId", HospitalServer.norm(str(ex, "id")), "排班不存在");
		String pid = pat == null ? null : HospitalServer.norm(str(pat, "id")) != null ? str(pat, "id") : HospitalServer.norm(str(pat, "patId"));
		if (pid == null)
			throw fail("请选择就诊人");
		JsonObject p = patient(r, pid);
		if (str(c, "schDate").compareTo(LocalDate.now().toString()) < 0)
			throw fail("该排班已过期");
		if (regs.values().stream().anyMatch(g -> pid.equals(str(g, "_patId")) && str(c, "schId").equals(str(g, "_schId")) && integer(g, "status") == 1))
			throw fail("该就诊人已预约该时段，请勿重复预约");
		String want = HospitalServer.norm(str(ex, "index"));
		JsonObject num = null;
		for (JsonElement e : c.getAsJsonArray("_nums"))
			if (integer(e.getAsJsonObject(), "taken") == 0 && (want == null || want.equals(str(e.getAsJsonObject(), "index")))) {
				num = e.getAsJsonObject();
				break;
			}
		if (num == null)
			throw fail(want == null ? "该时段号源已约满" : "该号源已被预约，请重新选择");
		num.addProperty("taken", 1);
		c.addProperty("remainNo", integer(c, "remainNo") - 1);
		JsonObject g = obj("id", next("reg"), "_usId", str(u, "id"), "_schId", str(c, "schId"), "_patId", pid,
				"index", integer(num, "index"), "time", str(num, "time"), "status", 1, "password", String.format("%06d", rnd.nextInt(1000000)),
				"xdTime", now(), "name", str(p, "patientName"), "phone", str(p, "phoneNo"), "sex", integer(p, "sex") == 1 ? "男" : "女",
				"card", str(p, "hosMedCard"), "ID", str(p, "cardNo"));
		regs.put(str(g, "id"), g);
		push(u, "预约成功", str(p, "patientName") + "已预约" + str(c, "schDate") + " " + str(c, "deptName") + " " + str(c, "docName") + "第" + str(num, "index") + "号，取号密码" + str(g, "password") + "。");
		JsonObject o = oldReg(g);
		o.add("patient", obj("id", pid, "name", str(p, "patientName"), "card", str(p, "hosMedCard")));
		o.addProperty("regId", str(g, "id"));
		o.addProperty("msg", "预约成功，取号密码" + str(g, "password"));
		return o;
	}

	JsonObject myReg(Req r, String id) {
		JsonObject u = user(r), g = regs.get(id);
		if (g == null || !str(u, "id").equals(str(g, "_usId")))
			throw fail("预约记录不存在");
		return g;
	}

	/** Old-style registration (RegisterData). */
	JsonObject oldReg(JsonObject g) {
		JsonObject c = find(schs, "schId", str(g, "_schId"));
		double fee = Double.parseDouble(str(c, "cost")), service = Double.parseDouble(str(c, "serviceFee"));
		JsonObject o = pub(g);
		o.add("hospName", hospital.get("name"));
		o.addProperty("date", str(c, "schDate"));
		o.addProperty("day", WEEK[Integer.parseInt(str(c, "weekType")) - 1]);
		o.addProperty("shift", Integer.parseInt(str(c, "dayType")));
		o.addProperty("depName", str(c, "deptName"));
		o.addProperty("drName", str(c, "docName"));
		o.addProperty("depAddress", str(c, "deptAddr"));
		o.addProperty("order_status", 0);
		o.addProperty("reg_fee", money(fee));
		o.addProperty("service_fee", money(service));
		o.addProperty("cost", money(fee + service));
		return o;
	}

	/** New-style registration (RegisterDataNew). */
	JsonObject newReg(JsonObject g) {
		JsonObject c = find(schs, "schId", str(g, "_schId"));
		return obj("regId", str(g, "id"), "cost", money(Double.parseDouble(str(c, "cost")) + Double.parseDouble(str(c, "serviceFee"))),
				"docName", str(c, "docName"), "fb1", str(c, "regTypeName"), "deptName", str(c, "deptName"), "takePassword", str(g, "password"),
				"hosDistName", str(c, "hosDistName"), "expectAddr", str(c, "deptAddr"), "expectDate", str(c, "schDate"),
				"dayType", str(c, "dayType"), "expectTimeInterval", str(g, "time"), "takeIndex", str(g, "index"),
				"patId", str(g, "_patId"), "patName", str(g, "name"), "phoneNo", str(g, "phone"), "patStatus", integer(g, "status"));
	}

	Stream<JsonObject> regsOf(JsonObject u) {
		List<JsonObject> l = regs.values().stream().filter(g -> str(u, "id").equals(str(g, "_usId"))).collect(Collectors.toList());
		Collections.reverse(l);
		return l.stream();
	}

	Object regs(Req r) {
		return items(regsOf(user(r)).map(this::oldReg));
	}

	Object reg(Req r) {
		return oldReg(myReg(r, r.groups[0]));
	}

	Object getReg(Req r) {
		return newReg(myReg(r, r.param("regId")));
	}

	Object listRegs(Req r) {
		String pid = r.param("patId");
		return items(regsOf(user(r)).filter(g -> pid == null || pid.equals(str(g, "_patId"))).map(this::newReg));
	}

	Object regPassword(Req r) throws IOException {
		return png("pw-" + str(myReg(r, r.groups[0]), "password"));
	}

	/** Cancels a booking and gives its number back. */
	Object cancelReg(Req r) {
		JsonObject g = myReg(r, r.groups[0]), c = find(schs, "schId", str(g, "_schId"));
		if (integer(g, "status") != 1)
			throw fail("该预约已取消或已就诊，不能退号");
		g.addProperty("status", 3);
		c.getAsJsonArray("_nums").get(integer(g, "index") - 1).getAsJsonObject().addProperty("taken", 0);
		c.addProperty("remainNo", integer(c, "remainNo") + 1);
		push(users.get(str(g, "_usId")), "退号成功", str(g, "name") + "的" + str(c, "schDate") + " " + str(c, "deptName") + "预约已取消。");
		return obj("msg", "退号成功", "id", str(g, "id"));
	}

	// ---- patients and cards

	List<JsonObject> patientsOf(JsonObject u) {
		return patients.values().stream().filter(p -> str(u, "id").equals(str(p, "_usId")))
				.sorted(Comparator.comparing(p -> !"Y".equals(str(p, "defaultPatFlag")))).collect(Collectors.toList());
	}

	JsonObject patient(Req r, String patId) {
		JsonObject u = user(r), p = patId == null ? null : patients.get(patId);
		if (p == null || !str(u, "id").equals(str(p, "_usId")))
			throw fail("就诊人不存在");
		return p;
	}

	/** Applies and checks the editable fields, then stores the patient. */
	JsonObject savePatient(Req r, JsonObject p, List<JsonObject> mine) {
		for (String k : new String[] {"patientName", "phoneNo", "cardNo", "hosMedCard", "defaultPatFlag"})
			if (r.param(k) != null)
				p.addProperty(k, r.param(k));
		if (str(p, "patientName") == null)
			throw fail("请输入就诊人姓名");
		phone(str(p, "phoneNo"));
		String card = str(p, "cardNo");
		if (card == null || !card.matches("\\d{17}[\\dXx]"))
			throw fail("请输入正确的身份证号码");
		for (JsonObject o : mine)
			if (!str(o, "patId").equals(str(p, "patId")) && card.equalsIgnoreCase(str(o, "cardNo")))
				throw fail("该就诊人已存在");
		p.addProperty("sex", r.param("sex") != null ? Integer.parseInt(r.param("sex")) : p.has("sex") ? integer(p, "sex") : (card.charAt(16) - '0') % 2);
		if ("Y".equals(str(p, "defaultPatFlag")))
			mine.forEach(o -> o.addProperty("defaultPatFlag", "N"));
		patients.put(str(p, "patId"), p);
		return p;
	}

	Object addPatient(Req r) {
		JsonObject u = user(r);
		List<JsonObject> mine = patientsOf(u);
		if (mine.size() >= 10)
			throw fail("最多只能添加10个就诊人");
		JsonObject p = obj("patId", next("p"), "_usId", str(u, "id"), "psvFlag", "N", "isVerify", "0", "defaultPatFlag", mine.isEmpty() ? "Y" : "N");
		savePatient(r, p, mine);
		cards.put(str(p, "patId"), new ArrayList<>());
		return obj("patId", str(p, "patId"), "msg", "添加成功");
	}

	Object editPatient(Req r) {
		JsonObject p = patient(r, r.param("patId"));
		savePatient(r, p.deepCopy(), patientsOf(users.get(str(p, "_usId"))));
		return obj("patId", str(p, "patId"), "msg", "修改成功");
	}

	Object listPatients(Req r) {
		return items(patientsOf(user(r)));
	}

	Object getPatient(Req r) {
		return pub(patient(r, r.param("patId")));
	}

	Object defaultPatient(Req r) {
		return pub(patientsOf(user(r)).stream().filter(p -> "Y".equals(str(p, "defaultPatFlag"))).findFirst()
				.orElseThrow(() -> fail("请先添加就诊人")));
	}

	Object hsPatients(Req r) {
		return listPatients(r);
	}

	Object patientById(Req r) {
		return pub(patient(r, r.groups[0]));
	}

	/** Old-style patients (PatientData). */
	Object oldPatients(Req r) {
		return items(patientsOf(user(r)).stream().map(p -> obj("id", str(p, "patId"), "name", str(p, "patientName"),
				"card", str(p, "hosMedCard"), "ID", str(p, "cardNo"), "phone", str(p, "phoneNo"), "sex", integer(p, "sex"))));
	}

	Object deletePatient(Req r) {
		JsonObject p = patient(r, r.groups[0]);
		patients.remove(str(p, "patId"));
		cards.remove(str(p, "patId"));
		List<JsonObject> rest = patientsOf(users.get(str(p, "_usId")));
		if ("Y".equals(str(p, "defaultPatFlag")) && !rest.isEmpty())
			rest.get(0).addProperty("defaultPatFlag", "Y");
		return obj("msg", "删除成功");
	}

	Object words(Req r) {
		JsonObject w = words.get(str(patient(r, r.groups[0]), "patId"));
		return w != null ? w : obj("disease", "", "allergic", "", "symptom", "", "diseaseTime", "", "createTime", "");
	}

	Object saveWords(Req r) {
		JsonObject p = patient(r, r.groups[0]);
		if (r.param("symptom") == null)
			throw fail("请填写症状描述");
		words.put(str(p, "patId"), obj("disease", r.param("disease"), "allergic", r.param("allergic"), "symptom", r.param("symptom"),
				"diseaseTime", r.param("diseaseTime"), "createTime", now()));
		return obj("msg", "保存成功");
	}

	Object patCards(Req r) {
		return items(cards.get(str(patient(r, r.param("patId")), "patId")));
	}

	Object cardTypes(Req r) {
		return items(cardTypes);
	}

	void useCard(JsonObject p, JsonObject card) {
		cards.get(str(p, "patId")).forEach(c -> c.addProperty("defaultCardFlag", c == card ? "Y" : "N"));
		copy(card, p, "hosPatCardNo", "hosPatCardType", "cardName", "psvFlag");
		p.addProperty("hosMedCard", str(card, "hosPatCardNo"));
	}

	/** Binds a card; a type that needs verification stays unverified until msgVerify. */
	Object addCard(Req r) {
		JsonObject p = patient(r, r.param("patId"));
		JsonObject type = need(cardTypes, "cardType", r.param("hosPatCardType"), "请选择卡类型");
		String no = r.param("hosPatCardNo");
		if (no == null)
			throw fail("请输入卡号");
		List<JsonObject> mine = cards.get(str(p, "patId"));
		if (mine.stream().anyMatch(c -> no.equals(str(c, "hosPatCardNo")) && "Y".equals(str(c, "psvFlag"))))
			throw fail("该卡已绑定");
		JsonObject card = obj("patId", str(p, "patId"), "hosPatCardType", str(type, "cardType"), "hosPatCardNo", no, "cardName", str(type, "cardName"),
				"psvFlag", "N", "defaultCardFlag", "Y".equals(r.param("defaultCardFlag")) ? "Y" : "N");
		if (!"Y".equals(str(type, "needPsvFlag"))) {
			card.addProperty("psvFlag", "Y");
			mine.add(card);
			if ("Y".equals(str(card, "defaultCardFlag")))
				useCard(p, card);
			return obj("msg", "绑定成功");
		}
		JsonObject rec = hosCards.stream().filter(c -> str(type, "cardType").equals(str(c, "cardType")) && no.equals(str(c, "cardNo")))
				.findFirst().orElseThrow(() -> fail("医院未查到该卡的建档信息"));
		if (!str(rec, "name").equals(str(p, "patientName")))
			throw fail("该卡的建档姓名与就诊人姓名不一致");
		if (!str(rec, "phoneNo").equals(str(p, "phoneNo")))
			throw fail(CARD_PHONE_MISMATCH);
		mine.removeIf(c -> no.equals(str(c, "hosPatCardNo")));
		mine.add(card);
		return obj("obj", obj("phoneNo", str(rec, "phoneNo"), "patId", str(p, "patId"), "hosPatCardType", str(type, "cardType"),
				"hosPatCardNo", no, "defaultCardFlag", str(card, "defaultCardFlag")).toString());
	}

	Object sendCardCode(Req r) {
		patient(r, r.param("patId"));
		sms(phone(r.param("phoneNo")));
		return obj("msg", "验证码已发送");
	}

	Object verifyCard(Req r) {
		JsonObject p = patient(r, r.param("patId"));
		String code = smsCodes.get(String.valueOf(r.param("phoneNo")));
		if (code == null || !code.equals(r.param("vcode")))
			throw fail("验证码错误");
		JsonObject card = need(cards.get(str(p, "patId")), "hosPatCardNo", r.param("hosPatCardNo"), "请先绑定该卡");
		card.addProperty("psvFlag", "Y");
		p.addProperty("isVerify", "1");
		if ("Y".equals(str(card, "defaultCardFlag")) || str(p, "hosPatCardNo") == null)
			useCard(p, card);
		smsCodes.remove(r.param("phoneNo"));
		return obj("msg", "认证成功");
	}

	// ---- followed doctors, stored articles, pregnancy, consultations

	Set<String> followed(String user) {
		return follows.computeIfAbsent(user, k -> new LinkedHashSet<>());
	}

	Object followedDoctors(Req r) {
		return items(followed(str(user(r), "id")).stream().map(id -> doctor(find(docs, "docId", id), r)));
	}

	Object follow(Req r) {
		JsonObject u = user(r), doc = need(docs, "docId", r.groups[0], "医生不存在");
		followed(str(u, "id")).add(str(doc, "docId"));
		return obj("msg", "关注成功");
	}

	Object unfollow(Req r) {
		if (!followed(str(user(r), "id")).remove(r.groups[0]))
			throw fail("您未关注该医生");
		return obj("msg", "已取消关注");
	}

	Map<String, JsonObject> stored(Req r) {
		return stores.computeIfAbsent(str(user(r), "id"), k -> new LinkedHashMap<>());
	}

	JsonObject kb(JsonObject a) {
		JsonObject o = pub(a), b = find(boards, "id", str(a, "boardId"));
		o.add("board", pub(b));
		o.add("hospital", obj("name", str(hospital, "name")));
		return o;
	}

	Object storedArticles(Req r) {
		return items(stored(r).values());
	}

	Object storeStatus(Req r) {
		return obj("status", stored(r).containsKey(r.groups[0]) ? 1 : 0);
	}

	Object store(Req r) {
		JsonObject a = find(kbArticles, "id", r.groups[0]);
		if (a == null && r.param("title") == null)
			throw fail("文章不存在");
		JsonObject o = a != null ? kb(a) : r.body.deepCopy();
		o.addProperty("id", r.groups[0]);
		stored(r).put(r.groups[0], o);
		return obj("msg", "收藏成功");
	}

	Object unstore(Req r) {
		if (stored(r).remove(r.groups[0]) == null)
			throw fail("您未收藏该文章");
		return obj("msg", "已取消收藏");
	}

	Object pregnancy(Req r) {
		JsonObject g = pregnancy.get(str(user(r), "id"));
		if (g == null)
			return obj("lmp", "", "expect", "", "remind", 0, "description", "<p>请设置末次月经日期，系统将为您计算孕周和预产期。</p>");
		LocalDate today = LocalDate.now(), lmp = LocalDate.parse(str(g, "lmp")), expect = LocalDate.parse(str(g, "expect"));
		long days = ChronoUnit.DAYS.between(lmp, today);
		JsonObject o = g.deepCopy();
		o.addProperty("description", "<h3>您已怀孕" + days / 7 + "周" + days % 7 + "天</h3><p>预产期：" + expect + "，距离预产期还有"
				+ ChronoUnit.DAYS.between(today, expect) + "天。</p>");
		return o;
	}

	Object savePregnancy(Req r) {
		JsonObject u = user(r);
		try {
			LocalDate lmp = LocalDate.parse(String.valueOf(r.param("lmp"))), expect = LocalDate.parse(String.valueOf(r.param("expect")));
			if (!expect.isAfter(lmp))
				throw fail("预产期必须晚于末次月经日期");
			pregnancy.put(str(u, "id"), obj("lmp", lmp.toString(), "expect", expect.toString(), "remind", r.param("remind") == null ? 0 : Integer.parseInt(r.param("remind"))));
		} catch (DateTimeParseException e) {
			throw fail("日期格式不正确");
		}
		return obj("msg", "保存成功");
	}

	/** The user's consultation rooms, with one doctor when doc is given. */
	Stream<JsonObject> roomsOf(Req r, String doc) {
		String u = str(user(r), "id");
		return rooms.stream().filter(x -> u.equals(str(x, "_usId")) && eq(doc, x, "senderUserId"));
	}

	static boolean empty(JsonObject room) {
		return room.getAsJsonArray("_msgs").size() == 0;
	}

	Object rooms(Req r) {
		return items(roomsOf(r, null).filter(x -> !empty(x)).map(HospitalState::pub));
	}

	Object doctorRooms(Req r) {
		return items(roomsOf(r, r.groups[0]).map(HospitalState::pub));
	}

	/** The user's room with the doctor that has no message yet, made when there is none. */
	Object getRoom(Req r) {
		JsonObject doc = need(docs, "docId", r.groups[0], "医生不存在"), x = roomsOf(r, r.groups[0]).filter(HospitalState::empty).findFirst().orElse(null);
		if (x == null)
			rooms.add(x = obj("roomId", next("room"), "_usId", str(user(r), "id"), "senderUserId", r.groups[0], "senderUserName", str(doc, "name"),
					"senderUserAvatarUrl", str(doc, "headPhoto"), "lastTime", now(), "lastContent", "", "_msgs", new JsonArray()));
		return obj("roomId", str(x, "roomId"));
	}

	JsonObject room(Req r) {
		return roomsOf(r, r.groups[0]).filter(x -> r.groups[1].equals(str(x, "roomId"))).findFirst().orElseThrow(() -> fail("咨询不存在"));
	}

	Object messages(Req r) {
		return obj("items", room(r).get("_msgs"));
	}

	Object say(Req r) {
		JsonObject x = room(r);
		String c = r.param("content");
		if (c == null)
			throw fail("请输入咨询内容");
		x.getAsJsonArray("_msgs").add(obj("senderUserId", str(user(r), "id"), "content", c, "created", now()));
		x.addProperty("lastTime", now());
		x.addProperty("lastContent", c);
		return obj("msg", "发送成功");
	}

	// ---- knowledge base and media

	Object boards(Req r) {
		return items(boards);
	}

	Object boardArticles(Req r) {
		need(boards, "id", r.groups[0], "栏目不存在");
		return items(kbArticles.stream().filter(a -> r.groups[0].equals(str(a, "boardId"))).map(this::kb));
	}

	Object kbArticle(Req r) {
		JsonObject a = need(kbArticles, "id", r.groups[1], "文章不存在");
		if (!r.groups[0].equals(str(a, "boardId")))
			throw fail("文章不存在");
		return kb(a);
	}

	static JsonObject article(JsonObject a) {
		JsonObject o = pub(a);
		o.add("image", obj("url", str(a, "imageUrl")));
		o.add("updated", a.get("created"));
		o.add("createdTime", a.get("created"));
		return o;
	}

	Object media(Req r) {
		JsonObject o = items(articles.stream().filter(a -> r.groups[0].equals(str(a, "cat")))
				.sorted(Comparator.comparing((JsonObject a) -> str(a, "created")).reversed()).map(HospitalState::article));
		o.addProperty("list_style", mediaStyles.has(r.groups[0]) ? integer(mediaStyles, r.groups[0]) : 0);
		if (o.getAsJsonArray("items").size() == 0)
			o.addProperty("msg", "暂无相关内容");
		return o;
	}

	Object archive(Req r) {
		return article(need(articles, "id", r.groups[0], "文章不存在"));
	}

	Object banners(Req r) {
		return items(banners);
	}

	// ---- symptom check

	/** The parts of a region (p = 1..4) of the body picture. */
	Object bodyparts(Req r) {
		return items(bodyparts.stream().filter(x -> eq(r.param("p"), x, "_region")).map(HospitalState::pub));
	}

	Object partSymptoms(Req r) {
		String crowd = HospitalServer.norm(r.groups[0]);
		need(bodyparts, "id", r.groups[1], "部位不存在");
		return items(symptoms.stream().filter(x -> r.groups[1].equals(str(x, "bodyPartId")) && (crowd == null || has(x, "crowds", crowd))).map(HospitalState::pub));
	}

	/** The sicknesses of symptom p, when the symptom is one of the crowd's. */
	Object crowdSymptoms(Req r) {
		JsonObject x = need(symptoms, "id", r.param("p"), "症状不存在");
		return items(sicknesses.stream().filter(k -> has(x, "crowds", r.groups[0]) && has(k, "symptoms", str(x, "id"))).map(HospitalState::pub));
	}

	Object symptoms(Req r) {
		return items(symptoms);
	}

	Object symptom(Req r) {
		JsonObject o = pub(need(symptoms, "id", r.groups[0], "症状不存在"));
		o.add("sicknesses", items(sicknesses.stream().filter(k -> has(k, "symptoms", r.groups[0])).map(HospitalState::pub)).get("items"));
		return o;
	}

	/** The department of a sickness (or of a symptom). */
	Object symptomDept(Req r) {
		JsonObject k = find(sicknesses, "id", r.groups[0]);
		return oldDept(find(depts, "deptId", str(k != null ? k : need(symptoms, "id", r.groups[0], "症状不存在"), "deptId")));
	}

	Object sicknesses(Req r) {
		return items(sicknesses);
	}

	Object sickness(Req r) {
		JsonObject k = need(sicknesses, "id", r.groups[0], "疾病不存在"), o = pub(k);
		o.add("department", oldDept(find(depts, "deptId", str(k, "deptId"))));
		return o;
	}

	// ---- reports, navigation, search

	Object sheets(Req r) {
		JsonObject p = patient(r, r.param("patId"));
		String from = r.param("startTime"), to = r.param("endTime");
		JsonObject o = items(sheets.stream().filter(x -> str(p, "cardNo").equals(str(x, "cardNo")) && eq(r.param("sheetType"), x, "sheetType")
				&& (from == null || str(x, "checkDate").compareTo(from) >= 0) && (to == null || str(x, "checkDate").compareTo(to) <= 0))
				.sorted(Comparator.comparing((JsonObject x) -> str(x, "checkDate")).reversed())
				.map(x -> obj("sheetId", str(x, "sheetId"), "sheetType", str(x, "sheetType"), "sheetName", str(x, "sheetName"),
						"checkDate", str(x, "checkDate"), "dept", str(x, "dept"), "patId", str(p, "patId"), "patName", str(p, "patientName"))));
		if (o.getAsJsonArray("items").size() == 0)
			o.addProperty("msg", "该时间段内没有报告");
		return o;
	}

	Object sheet(Req r) {
		JsonObject p = patient(r, r.param("patId")), x = need(sheets, "sheetId", r.param("sheetId"), "报告不存在");
		if (!str(p, "cardNo").equals(str(x, "cardNo")))
			throw fail("报告不存在");
		List<String[]> rows = new ArrayList<>();
		rows.add("1".equals(str(x, "sheetType")) ? new String[] {"项目", "结果"} : new String[] {"项目", "结果", "单位", "参考范围"});
		x.getAsJsonArray("rows").forEach(e -> {
			String[] row = new String[rows.get(0).length];
			for (int n = 0; n < row.length; n++)
				row[n] = e.getAsJsonArray().get(n).getAsString();
			rows.add(row);
		});
		return obj("obj", html(str(x, "sheetName"), "<p>姓名：" + esc(str(p, "patientName")) + "　科室：" + esc(str(x, "dept"))
				+ "　检查日期：" + str(x, "checkDate") + "</p>" + table(rows)));
	}

	Object hotAreas(Req r) {
		String dist = r.param("hosDistId");
		if (dist != null)
			need(dists, "hosDistId", dist, "院区不存在");
		return items(hotAreas.stream().filter(a -> eq(dist, a, "hosDistId")).map(HospitalState::pub));
	}

	Object search(Req r) {
		String v = r.param("sVal");
		Predicate<String> hit = t -> v != null && t != null && t.contains(v);
		JsonObject o = items(docs.stream().filter(d -> hit.test(str(d, "name"))).map(d -> doctor(d, r)));
		o.add("docItems", o.remove("items"));
		o.add("sectItems", items(sects.stream().filter(x -> hit.test(str(x, "sectName"))).map(HospitalState::pub)).get("items"));
		o.add("deptItems", items(depts.stream().filter(p -> hit.test(str(p, "deptName"))).map(p -> {
			JsonObject c = pub(p);
			c.remove("sectId");
			return c;
		})).get("items"));
		return o;
	}

	// ---- queues and fee pages

	static boolean holder(JsonObject x, String card, String name) {
		return card != null && (card.equals(str(x, "card")) || card.equalsIgnoreCase(str(x, "idCard"))) && (name == null || name.equals(str(x, "name")));
	}

	Object queues(Req r) {
		String card = r.param("c") != null ? r.param("c") : r.param("ic"), name = r.param("n");
		if (card == null)
			throw fail("请输入身份证号或卡号");
		JsonObject o = items(queues.stream().filter(x -> holder(x, card, name)).map(x -> {
			// The clinic calls the next patient between two looks, up to the holder's own number.
			x.addProperty("curNum", Math.min(integer(x, "curNum") + 1, integer(x, "queueNum")));
			JsonObject q = obj("queueId", str(x, "queueId"), "department", str(x, "department"), "queueNum", integer(x, "queueNum"), "curNum", integer(x, "curNum")),
					rem = reminders.get(str(x, "queueId") + "/" + card);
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
		String card = r.param("ic") != null ? r.param("ic") : r.param("c");
		JsonObject x = need(queues, "queueId", r.param("queueId"), "排队信息不存在");
		if (!holder(x, card, r.param("n")))
			throw fail("排队信息与就诊人不符");
		int num = Integer.parseInt(String.valueOf(r.param("num")));
		if (num < integer(x, "curNum") || num > integer(x, "queueNum"))
			throw fail("提醒号码应在" + integer(x, "curNum") + "到" + integer(x, "queueNum") + "之间");
		reminders.put(str(x, "queueId") + "/" + card, obj("queueId", str(x, "queueId"), "card", card, "num", num));
		return obj("msg", "设置成功，叫到" + num + "号时将提醒您");
	}

	JsonObject feeRecord(Req r) {
		return fees.stream().filter(x -> holder(x, r.param("c"), r.param("n")) && eq(r.param("t") == null ? "0" : r.param("t"), x, "t")).findFirst().orElse(null);
	}

	static double total(JsonObject x) {
		double sum = 0;
		for (JsonElement e : x.getAsJsonArray("items"))
			sum += e.getAsJsonArray().get(1).getAsDouble();
		return sum;
	}

	Object depositPage(Req r) {
		JsonObject x = feeRecord(r);
		String title = "1".equals(r.param("t")) ? "住院预交金" : "门诊预交金";
		if (x == null)
			return html(title, "<p>未查询到相关信息，请核对姓名和卡号。</p>");
		double deposit = Double.parseDouble(str(x, "deposit")), used = total(x);
		return html(title, table(Arrays.asList(new String[] {"姓名", str(x, "name")}, new String[] {"卡号", str(x, "card")},
				new String[] {"预交金额", money(deposit)}, new String[] {"已用金额", money(used)}, new String[] {"余额", money(deposit - used)})));
	}

	Object feesPage(Req r) {
		JsonObject x = feeRecord(r);
		String title = "1".equals(r.param("t")) ? "住院费用清单" : "门诊费用清单";
		if (x == null)
			return html(title, "<p>未查询到相关费用，请核对姓名和卡号。</p>");
		List<String[]> rows = new ArrayList<>();
		rows.add(new String[] {"项目", "金额(元)"});
		x.getAsJsonArray("items").forEach(e -> rows.add(new String[] {e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString()}));
		rows.add(new String[] {"合计", money(total(x))});
		return html(title, "<p>姓名：" + esc(str(x, "name")) + "</p>" + table(rows));
	}
}
