/*
 * Stand-in for the driving school's back-end that the student app talks to: the school server
 * (login /comm/busLogin2, the service endpoint /comm/busService with its record store keyed by
 * service code, answerProblemRecordServlet.action, photos, pages and PDFs under the school URL),
 * the vendor's file hosts (config.ini school list, phone/group/update .properties, question
 * images) and the time servers (webDateServlet.action). One JDK HttpServer answers all of them by
 * path, whatever the Host, so the app's fixed hosts are reached through
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. The wire format is the one in the client's
 * WebServiceHelper/HttpUtils. Seed data: stubs/server/seed (store/CODE.json, files/HOST/PATH;
 * "*.b64" files are decoded to binary; "${standin}" in served text becomes http://127.0.0.1:PORT).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServer {

	/** Service codes that share one table. */
	private static final Map<String, String> TABLE_OF = Map.of("1002", "1001", "1003", "1001",
			"1052", "1051", "1021", "1022", "1023", "1022", "0042", "0041", "0044", "0041", "0046", "0041");
	/** Criteria keys that are never compared. */
	private static final List<String> META_KEYS = List.of("needUpdate", "entityCopy", "version", "orderBy",
			"actionType", "beginRowNumber", "endRowNumber", "excludeIds", "excludeProperties", "excludeFields");

	private final HttpServer http;
	private final Path dataDir;
	private final Path seedDir;
	private final Map<String, LinkedHashMap<String, JSONObject>> tables = new HashMap<>();
	private final Random random = new Random();

	private StandInServer(int port, Path dataDir, Path seedDir) throws IOException {
		this.dataDir = dataDir;
		this.seedDir = seedDir;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		}));
	}

	/** Starts on 127.0.0.1:port (0 = a free port) with its data in dataDir, seeded on first use. */
	public static StandInServer start(int port, Path dataDir) throws IOException {
		return start(port, dataDir, Paths.get(System.getProperty("standin.seed", "stubs/server/seed")));
	}

	public static StandInServer start(int port, Path dataDir, Path seedDir) throws IOException {
		StandInServer server = new StandInServer(port, dataDir, seedDir);
		if (Files.isDirectory(dataDir.resolve("store"))) {
			server.load();
		} else {
			server.reset();
		}
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The school URL of the seeded school, e.g. http://127.0.0.1:8090 (no trailing slash). */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** The stored record of a service code with that id, or null (for tests: what the server holds). */
	public synchronized JSONObject record(String code, String id) {
		return table(code).get(id);
	}

	/** All stored records of a service code, latest first (for tests: what the server holds). */
	public synchronized List<JSONObject> records(String code) {
		List<JSONObject> rows = new ArrayList<>(table(code).values());
		rows.sort(Comparator.comparing((JSONObject r) -> String.valueOf(r.getOrDefault("operateTime", ""))).reversed());
		return rows;
	}

	/** Drops all stored data and files and copies the seed data in afresh. */
	public synchronized void reset() throws IOException {
		deleteTree(dataDir.resolve("store"));
		deleteTree(dataDir.resolve("files"));
		tables.clear();
		Path seedFiles = seedDir.resolve("files");
		if (Files.isDirectory(seedFiles)) {
			try (Stream<Path> walk = Files.walk(seedFiles)) {
				for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
					String rel = seedFiles.relativize(p).toString();
					byte[] bytes = Files.readAllBytes(p);
					if (rel.endsWith(".b64")) {
						rel = rel.substring(0, rel.length() - 4);
						bytes = Base64.getMimeDecoder().decode(bytes);
					}
					Path target = dataDir.resolve("files").resolve(rel);
					Files.createDirectories(target.getParent());
					Files.write(target, bytes);
				}
			}
		}
		Files.createDirectories(dataDir.resolve("store"));
		try (Stream<Path> list = Files.list(seedDir.resolve("store"))) {
			for (Path p : (Iterable<Path>) list::iterator) {
				String code = p.getFileName().toString().replace(".json", "");
				for (Object o : JSON.parseArray(Files.readString(p))) {
					JSONObject r = (JSONObject) o;
					table(code).put(r.getString("id"), r);
				}
				save(code);
			}
		}
	}

	private void load() throws IOException {
		try (Stream<Path> list = Files.list(dataDir.resolve("store"))) {
			for (Path p : (Iterable<Path>) list::iterator) {
				String code = p.getFileName().toString().replace(".json", "");
				for (Object o : JSON.parseArray(Files.readString(p))) {
					table(code).put(((JSONObject) o).getString("id"), (JSONObject) o);
				}
			}
		}
	}

	private LinkedHashMap<String, JSONObject> table(String code) {
		return tables.computeIfAbsent(TABLE_OF.getOrDefault(code, code), c -> new LinkedHashMap<>());
	}

	private void save(String code) throws IOException {
		String name = TABLE_OF.getOrDefault(code, code);
		Files.writeString(dataDir.resolve("store").resolve(name + ".json"),
				JSON.toJSONString(new ArrayList<>(table(name).values()), SerializerFeature.PrettyFormat));
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null ? "/" : uri.getPath();
			String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> form = parseForm(uri.getRawQuery());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.contains("x-www-form-urlencoded")) {
				form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
			}
			String method = ex.getRequestMethod();
			if (path.endsWith("/comm/busLogin2")) {
				reply(ex, 200, "application/json", login(form));
			} else if (path.endsWith("answerProblemRecordServlet.action")) {
				reply(ex, 200, "text/plain", answerRecord(form));
			} else if (path.endsWith("webDateServlet.action")) {
				SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
				f.setTimeZone(TimeZone.getTimeZone("GMT"));
				ex.getResponseHeaders().set("Date", f.format(new Date()));
				reply(ex, 200, "text/plain", String.valueOf(System.currentTimeMillis()));
			} else if (path.equals("/_admin/reset")) {
				reset();
				reply(ex, 200, "text/plain", "OK:reset");
			} else if ("POST".equals(method) && (form.containsKey("content") || new String(body, StandardCharsets.UTF_8).trim().startsWith("<"))) {
				String content = form.containsKey("content") ? form.get("content") : new String(body, StandardCharsets.UTF_8);
				String out = service(content, form.getOrDefault("action", "downloadXMLData"));
				reply(ex, 200, out.startsWith("<") ? "text/xml" : "text/plain", out);
			} else {
				staticFile(ex, host, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 200, "text/plain", "ER:" + e);
		} finally {
			ex.close();
		}
	}

	private void reply(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] bytes = text.replace("${standin}", getBaseUrl()).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static Map<String, String> parseForm(String raw) {
		Map<String, String> map = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			map.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	/** GET: files/HOST/PATH, else files/_any/PATH; text files get ${standin} replaced. */
	private void staticFile(HttpExchange ex, String host, String path) throws IOException {
		Path files = dataDir.resolve("files").normalize();
		Path file = files.resolve(host).resolve(path.substring(1)).normalize();
		if (!Files.isRegularFile(file)) {
			file = files.resolve("_any").resolve(path.substring(1)).normalize();
		}
		if (!file.startsWith(files) || !Files.isRegularFile(file)) {
			reply(ex, 404, "text/plain", "not found: " + path);
			return;
		}
		String name = file.getFileName().toString();
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		switch (ext) {
		case "ini": case "properties": case "txt": case "html": case "xhtml": case "xml": case "json":
			reply(ex, 200, ext.contains("htm") ? "text/html" : "text/plain", Files.readString(file));
			return;
		default:
			byte[] bytes = Files.readAllBytes(file);
			String type = Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif",
					"pdf", "application/pdf", "apk", "application/vnd.android.package-archive").getOrDefault(ext, "application/octet-stream");
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
		}
	}

	// ---------------------------------------------------------------- login and servlets

	private synchronized String login(Map<String, String> form) throws IOException {
		String username = form.getOrDefault("username", "").trim();
		String password = form.getOrDefault("password", "");
		JSONObject account = null;
		for (JSONObject a : table("1001").values()) {
			if (username.equals(a.getString("name")) || username.equalsIgnoreCase(a.getString("cardNumber"))
					|| username.equals(a.getString("mobile"))) {
				account = a;
				break;
			}
		}
		JSONObject res = new JSONObject(true);
		if (account == null) {
			res.put("errorCode", "1");
			res.put("errorMsg", "用户不存在");
		} else if (!password.equalsIgnoreCase(account.getString("password"))) { // the client sends the MD5 of the password
			res.put("errorCode", "2");
			res.put("errorMsg", "用户名或密码错误");
		} else if ("N".equals(account.getString("enabled"))) {
			res.put("errorCode", "3");
			res.put("errorMsg", "该用户已停用");
		} else {
			JSONObject detail = account.getJSONObject("detailInfo");
			if (detail == null) {
				detail = new JSONObject(true);
				account.put("detailInfo", detail);
			}
			detail.put("param1", UUID.randomUUID().toString().replace("-", ""));
			detail.putIfAbsent("cardNumber", account.getString("cardNumber"));
			account.put("answer", studentIdOf(account.getString("id"))); // the student record's id, which the app's papers carry
			save("1001");
			JSONObject device = new JSONObject(true);
			device.putAll(form);
			device.remove("password");
			device.put("userId", account.getString("id"));
			device.put("operateTime", now());
			device.put("id", newId());
			table("1000").put(device.getString("id"), device);
			save("1000");
			res.put("errorCode", "0");
			res.put("errorMsg", account.toJSONString());
		}
		return res.toJSONString();
	}

	/** Stores (or with an empty list clears) a user's answer records; a GET with userId reads them. */
	private synchronized String answerRecord(Map<String, String> form) throws IOException {
		String userId = form.getOrDefault("userId", "");
		if (!form.containsKey("answerProblemRecord")) {
			JSONObject r = table("answerProblemRecord").get(userId);
			return r == null ? "[]" : r.getString("answerProblemRecord");
		}
		JSONObject r = new JSONObject(true);
		r.put("id", userId);
		r.put("companyId", form.get("companyId"));
		r.put("answerProblemRecord", form.get("answerProblemRecord"));
		r.put("operateTime", now());
		table("answerProblemRecord").put(userId, r);
		save("answerProblemRecord");
		return "OK:" + userId;
	}

	// ---------------------------------------------------------------- service

	/** One service request: the XML content of the form, actionType = the form's "action". */
	private synchronized String service(String content, String actionType) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setExpandEntityReferences(false);
		Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
		Map<String, String> head = new HashMap<>();
		Map<String, String> params = new HashMap<>();
		List<String> records = new ArrayList<>();
		Node headNode = doc.getElementsByTagName("head").item(0);
		for (Node n = headNode == null ? null : headNode.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				if ("param".equals(n.getNodeName())) {
					params.put(((Element) n).getAttribute("name"), n.getTextContent());
				} else {
					head.put(n.getNodeName(), n.getTextContent().trim());
				}
			}
		}
		for (int i = 0; i < doc.getElementsByTagName("record").getLength(); i++) {
			records.add(doc.getElementsByTagName("record").item(i).getTextContent());
		}
		String code = head.getOrDefault("businessCode", "");
		String action = head.getOrDefault("action", "");
		boolean upload = actionType.startsWith("upload");
		if (action.isEmpty() && upload) {
			action = "insert";
		} else if ("insert".equals(action) && !upload) {
			action = "";
		}
		switch (action) {
		case "insert":
			return insert(code, head, records);
		case "update":
			return update(code, head, params, records);
		case "delete":
			return delete(code, head, records);
		default:
			return query(code, head, records);
		}
	}

	private String insert(String code, Map<String, String> head, List<String> records) throws IOException {
		String userId = head.getOrDefault("userId", "");
		if ("0033".equals(code)) {
			return "OK_"; // refresh of the training records: the store is always current
		}
		if ("1611".equals(code)) {
			return draw(head.getOrDefault("id", ""), userId, head.getOrDefault("userName", ""));
		}
		List<String> ids = new ArrayList<>();
		for (String text : records) {
			JSONObject r = parseRecord(text);
			if (r == null) {
				r = new JSONObject(true);
				r.put("text", text);
			}
			String id = blankToNull(r.getString("id"));
			if (id == null) {
				id = newId();
				r.put("id", id);
			}
			JSONObject old = table(code).get(id);
			if (old == null) {
				stamp(r, "companyId", head.get("company"));
				stamp(r, "createTime", now());
				stamp(r, "userId", userId);
				JSONObject me = table("1001").get(userId);
				if ("1011".equals(code)) { // a leave word is signed with the writer's name
					stamp(r, "name", me == null ? head.get("userName") : me.getString("nickname"));
					r.putIfAbsent("status", 0); // not yet replied
				} else if ("1009".equals(code)) { // a device report carries the reporter's user type and time
					stamp(r, "userType", me == null ? null : me.getString("userType"));
					stamp(r, "reportTime", now());
				} else if ("0041".equals(code)) { // a recommended customer starts as an intention, not expired; every customer has a sex
					stamp(r, "status", "YX");
					stamp(r, "expired", "N");
					stamp(r, "sex", "MAN");
				}
			}
			stamp(r, "operator", head.get("userName"));
			r.put("operateTime", now());
			if ("0035".equals(code)) {
				stamp(r, "objectType", "Student");
				stamp(r, "objectID", userId);
				JSONObject item = r.getJSONObject("trainItem"); // the item is sent by id: the list shows its name
				if (item != null && item.getString("name") == null && table("0002").containsKey(item.getString("id"))) {
					item.put("name", table("0002").get(item.getString("id")).getString("name"));
				}
			}
			storePhoto(code, id, r);
			if (old != null) {
				old.putAll(r);
			} else {
				table(code).put(id, r);
			}
			if ("1024".equals(code)) { // a friend request makes both sides friends
				JSONObject me = table("1001").get(userId);
				befriend(userId, me == null ? head.get("userName") : me.getString("nickname"), r.getString("friendId"), r.getString("friendName"), head.get("company"));
			}
			ids.add(id);
		}
		save(code);
		return "OK:" + String.join(",", ids);
	}

	/**
	 * photoZipData (base64 of a JPEG, or that text gzipped and carried as ISO-8859-1 characters)
	 * becomes a file under upload/CODE/ID.jpg, named in the record's photo.
	 */
	private void storePhoto(String code, String id, JSONObject r) throws IOException {
		String photo = r.getString("photoZipData");
		if (photo != null && !photo.isEmpty()) {
			if (photo.startsWith("\u001f\u008b")) {
				try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(
						new ByteArrayInputStream(photo.getBytes(StandardCharsets.ISO_8859_1)))) {
					photo = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
				}
			}
			String rel = "upload/" + code + "/" + id + ".jpg";
			Path file = dataDir.resolve("files/_any").resolve(rel);
			Files.createDirectories(file.getParent());
			Files.write(file, Base64.getMimeDecoder().decode(photo));
			r.remove("photoZipData");
			r.put("photo", "/" + rel);
		}
	}

	private void befriend(String userId, String userName, String friendId, String friendName, String companyId) throws IOException {
		if (friendId == null) {
			return;
		}
		for (String[] pair : new String[][] { { userId, friendId, friendName }, { friendId, userId, userName } }) {
			JSONObject f = new JSONObject(true);
			f.put("id", pair[0] + "-" + pair[1]);
			f.put("userId", pair[0]);
			f.put("friendId", pair[1]);
			f.put("friendName", pair[2]);
			f.put("category", "person");
			f.put("companyId", companyId);
			f.put("joinTime", now());
			table("1020").put(f.getString("id"), f);
		}
		save("1020");
	}

	/** 1611 insert: one draw of the user in the activity, limited by the activity's drawNumber (default 1). */
	private String draw(String activityId, String userId, String userName) throws IOException {
		JSONObject activity = table("1611").get(activityId);
		if (activity == null) {
			return "ER:活动不存在";
		}
		long used = table("1612").values().stream()
				.filter(p -> activityId.equals(p.getString("lotteryId")) && userId.equals(p.getString("userId"))).count();
		int allowed = activity.getIntValue("drawNumber") > 0 ? activity.getIntValue("drawNumber") : 1;
		if (used >= allowed) {
			return "ER:您当前没有抽奖资格或已全部用完";
		}
		JSONArray prizes = activity.getJSONArray("prizeList");
		List<JSONObject> open = new ArrayList<>();
		int total = 0;
		for (int i = 0; prizes != null && i < prizes.size(); i++) {
			JSONObject p = prizes.getJSONObject(i);
			if (p.get("number") == null || p.getIntValue("drawnNumber") < p.getIntValue("number")) {
				open.add(p);
				total += Math.max(0, p.getIntValue("probability"));
			}
		}
		if (open.isEmpty()) {
			return "ER:奖品已抽完";
		}
		JSONObject prize = open.get(open.size() - 1);
		int pick = total > 0 ? random.nextInt(total) : 0;
		for (JSONObject p : open) {
			pick -= Math.max(0, p.getIntValue("probability"));
			if (pick < 0) {
				prize = p;
				break;
			}
		}
		prize.put("drawnNumber", prize.getIntValue("drawnNumber") + 1);
		JSONObject win = new JSONObject(true);
		win.put("id", newId());
		win.put("lotteryId", activityId);
		win.put("prizeId", prize.getString("id"));
		win.put("prizeName", prize.getString("name"));
		win.put("userId", userId);
		win.put("userName", userName);
		win.put("lotteryTime", now());
		win.put("operateTime", now());
		win.put("shareResult", "N");
		table("1612").put(win.getString("id"), win);
		save("1611");
		save("1612");
		return "OK:" + win.getString("id");
	}

	private String update(String code, Map<String, String> head, Map<String, String> params, List<String> records) throws IOException {
		JSONObject r = records.isEmpty() ? null : parseRecord(records.get(0));
		if ("1001".equals(code) && "reset".equals(params.get("businessType"))) {
			return resetPassword(r);
		}
		if ("1022".equals(code) && r == null && !records.isEmpty()) { // acknowledge: the record is the message id
			JSONObject m = table(code).get(records.get(0).trim());
			if (m == null) {
				return "ER:消息不存在";
			}
			m.put("received", "Y");
			m.put("receiveTime", now());
			save(code);
			return "OK:" + m.getString("id");
		}
		if ("1023".equals(code) && r != null) { // a reply is a new message, to the sender of the answered one
			JSONObject answered = table(code).get(String.valueOf(r.getString("messageId")));
			if (answered == null) {
				return "ER:消息不存在";
			}
			r.put("senderId", head.get("userId"));
			r.put("target", answered.getString("senderId"));
			r.put("flag", "REPLY");
			r.put("sourceId", answered.getString("id"));
			r.put("sendTime", now());
			return insert(code, head, List.of(r.toJSONString()));
		}
		if (r == null) {
			return "ER:没有数据";
		}
		String id = blankToNull(r.getString("id"));
		if (id == null && !"1612".equals(code)) {
			id = blankToNull(head.get("id"));
		}
		if (id == null && "1001".equals(code)) {
			id = head.get("userId");
		}
		JSONObject old = id == null ? null : table(code).get(id);
		if (old == null) {
			return "ER:记录不存在";
		}
		r.remove("id");
		storePhoto(code, id, r);
		String password = r.getString("password");
		if ("1001".equals(code) && password != null && password.length() < 22) {
			r.put("password", md5(password));
		}
		r.entrySet().removeIf(e -> e.getValue() == null);
		old.putAll(r);
		old.put("operateTime", now());
		String text = "OK:" + id;
		if ("1001".equals(code)) {
			text = "OK:修改成功";
		} else if ("0044".equals(code)) { // extend the customer's expiry by one month from today or the old date
			Calendar cal = Calendar.getInstance();
			String expired = old.getString("expiredTime");
			if (expired != null && expired.length() >= 10 && expired.substring(0, 10).compareTo(day(cal.getTime())) > 0) {
				cal.setTime(java.sql.Date.valueOf(expired.substring(0, 10)));
			}
			cal.add(Calendar.MONTH, 1);
			old.put("expiredTime", day(cal.getTime()));
			old.put("dueExpire", false); // no longer about to expire
			text = "OK:" + day(cal.getTime());
		}
		save(code);
		return text;
	}

	/** 1001 businessType=reset: nickName + cardNumber + mobile must match one account; a new password is set. */
	private String resetPassword(JSONObject r) throws IOException {
		if (r == null) {
			return "ER:请填写找回信息";
		}
		for (JSONObject a : table("1001").values()) {
			if (same(r.getString("cardNumber"), a.getString("cardNumber")) && same(r.getString("mobile"), a.getString("mobile"))
					&& same(r.getString("nickName"), a.getString("nickname"))) {
				String pwd = String.format("%06d", random.nextInt(1000000));
				a.put("password", md5(pwd));
				save("1001");
				return "OK:密码已重置，新密码为" + pwd;
			}
		}
		return "ER:姓名、证件号码或手机号码不正确";
	}

	private String delete(String code, Map<String, String> head, List<String> records) throws IOException {
		String id = blankToNull(head.get("id"));
		JSONObject r = records.isEmpty() ? null : parseRecord(records.get(0));
		if (id == null && r != null) {
			id = r.getString("id");
		}
		if (id == null || table(code).remove(id) == null) {
			return "ER:记录不存在";
		}
		save(code);
		return "OK:" + id;
	}

	private String query(String code, Map<String, String> head, List<String> records) {
		String userId = head.getOrDefault("userId", "");
		String id = blankToNull(head.get("id"));
		JSONObject crit = records.isEmpty() ? null : parseRecord(records.get(0));
		if ("0042".equals(code)) {
			id = null;
		}
		boolean noCrit = crit == null || isEmpty(crit);
		List<JSONObject> rows = new ArrayList<>();
		String table = code;
		if ("1611".equals(code) && id != null) { // my prize in this activity, latest first
			table = "1612";
			crit = new JSONObject();
			crit.put("lotteryId", id);
			crit.put("userId", userId);
			id = null;
		} else if ("1001".equals(code) && noCrit && id == null) {
			id = userId;
		} else if ("1002".equals(code) && noCrit && id == null) {
			id = userId;
		} else if ("0032".equals(code) && (noCrit || isEmpty(crit.get("student")))) { // the current student's reserves (filtered or not)
			crit = noCrit ? new JSONObject() : crit;
			crit.put("student", new JSONObject(Map.of("id", String.valueOf(studentIdOf(userId)))));
		} else if ("1022".equals(code) && noCrit) { // messages for me not yet acknowledged
			crit = new JSONObject();
			crit.put("target", userId);
		} else if ("1020".equals(code) && (noCrit || isEmpty(crit.get("userId")))) { // my friends (each friendship is stored once per side)
			crit = noCrit ? new JSONObject() : crit;
			crit.put("userId", userId);
		} else if ("1030".equals(code)) { // the IM token of the session user: its user id, then a signature
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root><body><dataset datasetSize=\"1\"><record>"
					+ escape(userId + ":" + md5("im" + userId)) + "</record></dataset></body></Root>";
		} else if ("1029".equals(code)) { // the IM login of the session user
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root><body><dataset datasetSize=\"1\"><record>"
					+ escape(new JSONObject(Map.of("isSuccess", true, "errorCode", 0, "appAccessToken", md5("im" + userId + now())))
							.toJSONString()) + "</record></dataset></body></Root>";
		}
		if ("0510".equals(code)) { // the exam ranking is worked out from the finished papers (0504)
			rows.addAll(ranking(crit));
			crit = null;
		}
		if (crit != null) { // a property no stored record has is derived (a getter without a field, e.g. trainHour): no criterion
			Set<String> fields = new HashSet<>();
			table(table).values().forEach(r -> fields.addAll(r.keySet()));
			crit.keySet().removeIf(k -> !fields.contains(k) && !(k.endsWith("2") && fields.contains(k.substring(0, k.length() - 1))));
		}
		int[] states = null; // 0007 stateFrom..stateTo: the students whose study state lies in that range (the rest of that summary is defaults)
		if ("0007".equals(code) && crit != null && crit.get("summary") instanceof JSONObject && crit.getJSONObject("summary").containsKey("stateTo")) {
			JSONObject s = (JSONObject) crit.remove("summary");
			states = new int[] { s.getIntValue("stateFrom"), s.getIntValue("stateTo") };
		}
		String nickname = "1002".equals(code) && crit != null ? (String) crit.remove("nickname") : null;
		Map<String, Object> exact = new HashMap<>(); // 1011: searched name/content are parts of the text; status/open 0 is a filter too
		if ("1011".equals(code) && crit != null) {
			for (String k : List.of("name", "content", "status", "open")) {
				if (crit.get(k) != null && !"".equals(crit.get(k))) {
					exact.put(k, crit.remove(k));
				}
			}
		}
		for (JSONObject r : table(table).values()) {
			if (id != null && !id.equals(r.getString("id"))
					&& !("0007".equals(code) && id.equalsIgnoreCase(r.getString("identificationNumber")))) {
				continue;
			}
			JSONObject summary = states == null ? null : r.getJSONObject("summary"); // other tables' summary may be text
			if (states != null && (summary == null || summary.getIntValue("state") < states[0] || summary.getIntValue("state") > states[1])) {
				continue;
			}
			if ("1022".equals(code) && noCrit && "Y".equals(r.getString("received"))) {
				continue;
			}
			if (nickname != null && !String.valueOf(r.getString("nickname")).contains(nickname)) {
				continue;
			}
			if (exact.entrySet().stream().anyMatch(e -> e.getValue() instanceof String
					? !String.valueOf(r.get(e.getKey())).contains((String) e.getValue())
					: !String.valueOf(e.getValue()).equals(String.valueOf(r.get(e.getKey()))))) {
				continue;
			}
			if (crit == null || matches(crit, r)) {
				rows.add(r);
			}
		}
		rows.sort(Comparator.comparing((JSONObject r) -> String.valueOf(r.getOrDefault("operateTime", ""))).reversed());
		if ("0046".equals(code) || "0042".equals(code)) { // phone strings: of the matching customers / new ones in a text
			List<String> phones = rows.stream().map(r -> r.getString("phone")).filter(x -> x != null).collect(Collectors.toList());
			rows.clear();
			if ("0046".equals(code)) {
				rows.add(new JSONObject(Map.of("text", String.join(",", phones))));
			} else {
				Matcher m = Pattern.compile("1\\d{10}").matcher(String.valueOf(head.get("id")));
				while (m.find()) {
					if (!phones.contains(m.group()) && rows.stream().noneMatch(r -> r.get("text").equals(m.group()))) {
						rows.add(new JSONObject(Map.of("text", m.group())));
					}
				}
			}
		}
		if ("0504".equals(code)) { // a paper is answered with its library as the store holds it
			rows.replaceAll(p -> {
				JSONObject lib = p.getJSONObject("library");
				JSONObject r = new JSONObject(true);
				r.putAll(p);
				r.put("library", lib == null ? null : table("0501").getOrDefault(lib.getString("id"), lib));
				return r;
			});
		}
		int start = Math.max(1, parseInt(head.get("startRow")));
		int size = parseInt(head.get("pageSize"));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root><body><dataset datasetSize=\"")
				.append(rows.size()).append("\">");
		for (int i = start - 1; i < rows.size() && (size <= 0 || i < start - 1 + size); i++) {
			JSONObject r = rows.get(i);
			String text = r.size() <= 2 && r.containsKey("text") ? r.getString("text") : r.toJSONString();
			sb.append("<record>").append(escape(text)).append("</record>");
		}
		return sb.append("</dataset></body></Root>").toString();
	}

	/**
	 * 0510: each user's best finished paper (status 2) of the library in the period (Day = today,
	 * Week = since Monday, Month, Year), highest score first, then the shorter time; ranking from 1.
	 */
	private List<JSONObject> ranking(JSONObject crit) {
		JSONObject library = crit == null ? null : crit.getJSONObject("library");
		String libraryId = library == null ? null : blankToNull(library.getString("id"));
		Calendar from = Calendar.getInstance();
		String period = crit == null ? "Year" : String.valueOf(crit.getOrDefault("periodType", "Year"));
		if ("Week".equals(period)) {
			from.setFirstDayOfWeek(Calendar.MONDAY);
			from.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		} else if ("Month".equals(period)) {
			from.set(Calendar.DAY_OF_MONTH, 1);
		} else if ("Year".equals(period)) {
			from.set(Calendar.DAY_OF_YEAR, 1);
		}
		String since = day(from.getTime());
		Map<String, JSONObject> best = new LinkedHashMap<>();
		for (JSONObject p : table("0504").values()) {
			JSONObject lib = p.getJSONObject("library");
			if (p.getIntValue("status") != 2 || String.valueOf(p.getString("endTime")).compareTo(since) < 0
					|| (libraryId != null && (lib == null || !libraryId.equals(lib.getString("id"))))) {
				continue;
			}
			String user = String.valueOf(p.getString("userId"));
			JSONObject b = best.get(user);
			if (b == null || p.getIntValue("score") > b.getIntValue("score")
					|| (p.getIntValue("score") == b.getIntValue("score") && p.getLongValue("usedTime") < b.getLongValue("usedTime"))) {
				best.put(user, p);
			}
		}
		List<JSONObject> papers = new ArrayList<>(best.values());
		papers.sort(Comparator.comparing((JSONObject p) -> -p.getIntValue("score")).thenComparing(p -> p.getLongValue("usedTime")));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject p : papers) {
			JSONObject r = new JSONObject(true);
			JSONObject account = table("1001").get(p.getString("userId"));
			r.put("ranking", rows.size() + 1);
			r.put("userId", p.getString("userId"));
			r.put("studentName", p.getString("studentName") != null ? p.getString("studentName") : account == null ? null : account.getString("nickname"));
			r.put("score", p.getIntValue("score"));
			r.put("usedTime", p.getLongValue("usedTime"));
			r.put("endTime", p.getString("endTime"));
			r.put("library", p.getJSONObject("library"));
			rows.add(r);
		}
		return rows;
	}

	/** The id of the student record (0007) of the account userId, matched by card number. */
	private String studentIdOf(String userId) {
		JSONObject account = table("1001").get(userId);
		String card = account == null ? null : account.getString("cardNumber");
		for (JSONObject s : table("0007").values()) {
			if (userId.equals(s.getString("userId")) || (card != null && card.equalsIgnoreCase(s.getString("identificationNumber")))) {
				return s.getString("id");
			}
		}
		return null;
	}

	/**
	 * Criteria rule: empty values, false, 0 and meta keys are ignored; X with a sibling X2 is the range
	 * X..X2; "scope" and "name" (a typed search) are substring matches; objects recurse, those with an id match by the id alone;
	 * numbers and booleans the record lacks are taken as unset defaults; a date matches the times of
	 * that day; other leaves compare as strings (numbers by value).
	 */
	private static boolean matches(JSONObject crit, JSONObject r) {
		for (Map.Entry<String, Object> e : crit.entrySet()) {
			String key = e.getKey();
			Object c = e.getValue();
			if (isEmpty(c) || META_KEYS.contains(key) || key.startsWith("read") || (key.endsWith("2") && crit.containsKey(key.substring(0, key.length() - 1)))) {
				continue;
			}
			Object v = r.get(key);
			if (c instanceof JSONObject) {
				JSONObject co = (JSONObject) c;
				if (!isEmpty(co.get("id"))) { // a reference to an entity matches by its id alone
					co = new JSONObject(Map.of("id", co.get("id")));
				}
				if (!(v instanceof JSONObject) || !matches(co, (JSONObject) v)) {
					return false;
				}
				continue;
			}
			if (c instanceof JSONArray) {
				continue;
			}
			if (v == null) {
				if (c instanceof Number || c instanceof Boolean) {
					continue;
				}
				return false;
			}
			String cs = c.toString();
			String vs = v.toString();
			Object upper = crit.get(key + "2");
			if (!isEmpty(upper)) {
				String us = upper.toString();
				if (vs.compareTo(cs) < 0 || vs.substring(0, Math.min(vs.length(), us.length())).compareTo(us) > 0) {
					return false;
				}
			} else if ("scope".equals(key) || "name".equals(key)) {
				if (!vs.contains(cs)) {
					return false;
				}
			} else if (!vs.equals(cs) && !(cs.matches("\\d{4}-\\d\\d-\\d\\d") && vs.startsWith(cs))
					&& !(c instanceof Number && v instanceof Number && ((Number) c).doubleValue() == ((Number) v).doubleValue())) {
				return false;
			}
		}
		return true;
	}

	private static boolean isEmpty(Object c) {
		return c == null || "".equals(c) || Boolean.FALSE.equals(c) || (c instanceof Number && ((Number) c).doubleValue() == 0)
				|| (c instanceof JSONArray && ((JSONArray) c).isEmpty())
				|| (c instanceof JSONObject && ((JSONObject) c).entrySet().stream().allMatch(e -> isEmpty(e.getValue()) || META_KEYS.contains(e.getKey())));
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject parseRecord(String text) {
		String t = text == null ? "" : text.trim();
		if (!t.startsWith("{")) {
			return null;
		}
		try {
			return JSON.parseObject(t);
		} catch (Exception e) {
			return null;
		}
	}

	private static void stamp(JSONObject r, String key, String value) {
		if (isEmpty(r.get(key)) && value != null && !value.isEmpty()) {
			r.put(key, value);
		}
	}

	private static boolean same(String a, String b) {
		return a != null && !a.isEmpty() && a.equalsIgnoreCase(b);
	}

	private static String blankToNull(String s) {
		return s == null || s.trim().isEmpty() ? null : s.trim();
	}

	private static int parseInt(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void deleteTree(Path dir) throws IOException {
		if (Files.exists(dir)) {
			try (Stream<Path> walk = Files.walk(dir)) {
				for (Path p : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
					Files.delete(p);
				}
			}
		}
	}

	/** Usage: StandInServer [--port 8090] [--data DIR] [--seed DIR] [--reset] */
	public static void main(String[] args) throws IOException {
		int port = 8090;
		Path data = Paths.get("target/standin-data");
		Path seed = Paths.get(System.getProperty("standin.seed", "stubs/server/seed"));
		boolean reset = false;
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
			case "--port": port = Integer.parseInt(args[++i]); break;
			case "--data": data = Paths.get(args[++i]); break;
			case "--seed": seed = Paths.get(args[++i]); break;
			case "--reset": reset = true; break;
			default: throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		StandInServer server = start(port, data, seed);
		if (reset) {
			server.reset();
		}
		System.out.println("stand-in server on " + server.getBaseUrl() + ", data in " + data.toAbsolutePath());
	}
}
