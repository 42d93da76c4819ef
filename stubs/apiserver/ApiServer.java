/*
 * Stand-in for the game's API servers, which can't be had: one small JDK HttpServer on 127.0.0.1:80 and
 * its HttpsServer twin on 443 (stubs/hosts points the host names the app calls at them; the certificate in
 * apiserver.p12 is the JVM's trust store, set in pom.xml). It serves the user API and the legacy web
 * sign-in over TLS only, the community API and the images they link to, every answer computed from its
 * state (seeded from seed.json beside it) and the request. It stands in for the SMS gateway too: a code
 * it sends is printed and readable through smsCode(). Started once per JVM by startOnce().
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request from both listeners passes through handle, which reads path, query and body, then
 * picks an answer while holding this server's monitor, so the maps and counters change on one
 * thread at a time; smsCode and hasWebSession take the same lock. A null answer becomes 404, a
 * byte array a PNG, anything else JSON, and a JSON or runtime error a 500 carrying the exception
 * text. User API arguments sit in the params object of a postData form field, and a caller counts
 * as signed in only when its garnera_check and garnera_verify cookies match a pair signedIn
 * stored.
 */
public class ApiServer {

	private static final String SEED = "stubs/apiserver/seed.json";
	private static final String KEYSTORE = "stubs/apiserver/apiserver.p12"; // also the JVM's trust store (pom.xml)
	private static final char[] KEYSTORE_PASSWORD = "cathobo".toCharArray();
	private static final String USER_HOST = "http://api.example";
	private static final String USER_TLS_HOST = "https://api.example";
	private static final String COMMUNITY_HOST = "http://www.community.example";
	// every item image and the avatar of a user who uploaded none: one tan 160x120 block
	private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAKAAAAB4CAIAAAD6wG44AAAAzklEQVR42u3RAQ0AAAjDsCtGF46wg4+nyRSsuR0VFwsAC7AAC7AA"
			+ "C7AAAxZgARZgARZgAQYswAIswAIswAIswIAFWIAFWIAFWIABC7AAC7AAC7AAAxZgARZgARZgARZgwAIswAIswAIswIAFWIAFWIAF"
			+ "WIABuwBYgAVYgAVYgAUYsAALsAALsAALMGABFmABFmABFmABBizAAizAAizAAgxYgAVYgAVYgAUYsAALsAALsAALsAADFmABFmAB"
			+ "FmABBizAAizAAizAAgzYheYeca13cWQDaP8AAAAASUVORK5CYII=");

	private static ApiServer instance;

	private final SecureRandom random = new SecureRandom();
	// user API
	private final Map<String, JSONObject> usersById = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String[]> sessions = new HashMap<String, String[]>(); // check -> {verify, userid}
	private final Map<String, String> smsCodes = new HashMap<String, String>(); // phone/type -> code
	private final List<String[]> follows = new ArrayList<String[]>(); // {follower, followed}
	private final Map<String, String> uploadTokens = new HashMap<String, String>(); // token -> userid
	private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
	private int nextUserId = 20001;
	// community API
	private final Map<String, JSONObject> apps = new LinkedHashMap<String, JSONObject>();
	private final Map<Long, JSONObject> items = new LinkedHashMap<Long, JSONObject>();
	private final Map<Long, JSONObject> responses = new HashMap<Long, JSONObject>();
	private long nextReplyId = 1;
	// legacy web site
	private final Map<String, JSONObject> webAccounts = new HashMap<String, JSONObject>();
	private final Map<String, String> webSessions = new HashMap<String, String>(); // session id -> email

	public static synchronized void startOnce() {
		if (instance != null) {
			return;
		}
		try {
			ApiServer server = new ApiServer(new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)));
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", server::handle);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			https.createContext("/", server::handle);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
			instance = server;
		} catch (IOException | JSONException | GeneralSecurityException e) {
			throw new IllegalStateException("API server stand-in did not start", e);
		}
	}

	/** TLS with the stand-in's own certificate, issued for the host names in stubs/hosts. */
	private static SSLContext tls() throws IOException, GeneralSecurityException {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keys.load(in, KEYSTORE_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, KEYSTORE_PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		return tls;
	}

	/** The last SMS code sent to phone for type (register or find), as the SMS would bring it. */
	public static String smsCode(String phone, String type) {
		synchronized (instance) {
			return instance.smsCodes.get(phone + "/" + type);
		}
	}

	/** Whether the legacy web site still holds this session. */
	public static boolean hasWebSession(String sessionId) {
		synchronized (instance) {
			return instance.webSessions.containsKey(sessionId);
		}
	}

	private ApiServer(JSONObject seed) throws JSONException {
		JSONArray users = seed.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			u.put("passwd", md5(u.getString("passwd")));
			usersById.put(u.getString("userid"), u);
		}
		JSONArray rel = seed.getJSONArray("follows");
		for (int i = 0; i < rel.length(); i++) {
			follows.add(new String[] { rel.getJSONArray(i).getString(0), rel.getJSONArray(i).getString(1) });
		}
		JSONArray web = seed.getJSONArray("web_accounts");
		for (int i = 0; i < web.length(); i++) {
			webAccounts.put(web.getJSONObject(i).getString("email"), web.getJSONObject(i));
		}
		JSONArray appList = seed.getJSONArray("apps");
		for (int i = 0; i < appList.length(); i++) {
			JSONObject app = appList.getJSONObject(i);
			apps.put(app.getString("appkey"), app);
			JSONArray appItems = app.getJSONArray("items");
			for (int j = 0; j < appItems.length(); j++) {
				JSONObject item = appItems.getJSONObject(j);
				long urlid = item.getLong("urlid");
				JSONArray imgs = new JSONArray();
				for (int k = 0; k < item.getInt("images"); k++) {
					imgs.put(new JSONObject().put("id", urlid * 100 + k).put("position", k)
							.put("url", COMMUNITY_HOST + "/img/" + urlid + "-" + k + ".png"));
				}
				item.put("item_imgs", new JSONObject().put("item_img", imgs));
				item.put("detail_url", COMMUNITY_HOST + "/item/" + urlid);
				item.put("share_url", COMMUNITY_HOST + "/share/" + urlid);
				items.put(urlid, item);
				JSONObject response = new JSONObject().put("urlid", urlid).put("likes", new JSONArray()).put("replies", new JSONArray());
				responses.put(urlid, response);
			}
		}
		JSONArray seedResponses = seed.getJSONArray("responses");
		for (int i = 0; i < seedResponses.length(); i++) {
			JSONObject r = seedResponses.getJSONObject(i);
			JSONArray replies = r.getJSONArray("replies");
			for (int j = 0; j < replies.length(); j++) {
				replies.getJSONObject(j).put("rplid", nextReplyId++);
			}
			responses.put(r.getLong("urlid"), r);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			Object answer;
			synchronized (this) {
				if (!(ex instanceof HttpsExchange) && (path.startsWith("/api/user/") || path.startsWith("/api/qiniu/") || path.equals("/api/signin"))) {
					answer = null; // accounts, their sessions and uploads only over TLS
				} else if (path.startsWith("/avatar/")) {
					byte[] img = avatars.get(path.substring("/avatar/".length()));
					answer = img != null ? img : PLACEHOLDER_PNG;
				} else if (path.startsWith("/img/")) {
					answer = PLACEHOLDER_PNG;
				} else if (path.equals("/api/qiniu/upload")) {
					answer = upload(query.get("token"), body);
				} else if (path.startsWith("/api/user/") || path.equals("/api/qiniu/token")) {
					answer = userApi(ex, path, parseForm(new String(body, StandardCharsets.UTF_8)));
				} else if (path.equals("/api/signin")) {
					answer = webSignin(ex, query);
				} else if (path.equals("/api/link") || path.equals("/api/click")) {
					Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
					answer = new JSONObject().put("op", String.valueOf(items.containsKey(toLong(form.get("urlid")))));
				} else if (path.startsWith("/api/home/")) {
					answer = communityApi(path, parseForm(new String(body, StandardCharsets.UTF_8)), cookies(ex).get("toki_rongo_uuid"));
				} else {
					answer = null;
				}
			}
			if (answer == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof byte[]) {
				send(ex, 200, "image/png", (byte[]) answer);
			} else {
				send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (JSONException | RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/* ---------------- user API ---------------- */

	private JSONObject userApi(HttpExchange ex, String path, Map<String, String> form) throws JSONException {
		JSONObject p = new JSONObject(form.containsKey("postData") ? form.get("postData") : "{}").optJSONObject("params");
		if (p == null) {
			p = new JSONObject();
		}
		Map<String, String> cookies = cookies(ex);
		String[] session = sessions.get(cookies.get("garnera_check"));
		JSONObject me = session != null && session[0].equals(cookies.get("garnera_verify")) ? usersById.get(session[1]) : null;
		String phone = p.optString("phone");
		switch (path) {
		case "/api/user/sendsms": {
			String type = p.optString("type");
			boolean known = byPhone(phone) != null;
			if ("register".equals(type) && known) {
				return ret(4, "该手机号已注册", null);
			}
			if ("find".equals(type) && !known) {
				return ret(4, "该手机号未注册", null);
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone + "/" + type, code);
			System.out.println("[sms] " + phone + " " + type + " code " + code);
			return ret(0, "验证码已发送至您的手机", null);
		}
		case "/api/user/signup": {
			if (!p.optString("verify").equals(smsCodes.get(phone + "/register"))) {
				return ret(6, "短信验证码不正确", null);
			}
			if (byPhone(phone) != null) {
				return ret(4, "该手机号已注册", null);
			}
			smsCodes.remove(phone + "/register");
			String id = String.valueOf(nextUserId++);
			JSONObject user = new JSONObject().put("userid", id).put("name", p.optString("name")).put("phone", phone)
					.put("passwd", p.optString("passwd")).put("money", "0").put("capture", new JSONArray())
					.put("ssid", cookies.containsKey("garnera_ssid") ? cookies.get("garnera_ssid") : "");
			usersById.put(id, user);
			return signedIn(ex, user, "注册成功");
		}
		case "/api/user/signin": {
			JSONObject user = byPhone(phone);
			if (user == null) {
				return ret(2, "该手机号未注册", null);
			}
			if (!user.getString("passwd").equals(p.optString("passwd"))) {
				return ret(3, "密码错误", null);
			}
			return signedIn(ex, user, "登录成功");
		}
		case "/api/user/pwd/reset": {
			JSONObject user = byPhone(phone);
			if (user == null || !p.optString("verify").equals(smsCodes.get(phone + "/find"))) {
				return ret(6, "短信验证码不正确", null);
			}
			smsCodes.remove(phone + "/find");
			user.put("passwd", p.optString("pwd"));
			return ret(0, "密码已重置", null);
		}
		default:
			break;
		}
		if (me == null) {
			return ret(1, "请先登录", null);
		}
		switch (path) {
		case "/api/user/pwd/edit":
			if (!me.getString("passwd").equals(p.optString("oldpwd"))) {
				return ret(5, "原密码错误", null);
			}
			me.put("passwd", p.optString("newpwd"));
			return ret(0, "密码已修改", null);
		case "/api/user/update":
			me.put("name", p.optString("name"));
			return ret(0, "资料已更新", publicUser(me));
		case "/api/user/follow/list":
		case "/api/user/fans/list": {
			boolean fans = path.contains("fans");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (String[] f : follows) {
				String other = fans ? f[0] : f[1];
				if (me.getString("userid").equals(fans ? f[1] : f[0])) {
					JSONObject one = publicUser(usersById.get(other));
					one.put("type", String.valueOf(relationType(me.getString("userid"), other)));
					list.add(one);
				}
			}
			int begin = Math.min(p.optInt("begin", 0), list.size());
			int end = Math.min(begin + p.optInt("limit", 10), list.size());
			return ret(0, "ok", new JSONArray(list.subList(begin, end)));
		}
		case "/api/qiniu/token": {
			String token = randomHex();
			uploadTokens.put(token, me.getString("userid"));
			return ret(0, "ok", new JSONObject().put("token", token).put("url", USER_TLS_HOST + "/api/qiniu/upload"));
		}
		default:
			return null;
		}
	}

	/** 3 each follows the other, 1 only a follows b, 2 only b follows a, 0 neither. */
	private int relationType(String a, String b) {
		boolean aFollowsB = false, bFollowsA = false;
		for (String[] f : follows) {
			aFollowsB |= f[0].equals(a) && f[1].equals(b);
			bFollowsA |= f[0].equals(b) && f[1].equals(a);
		}
		return aFollowsB && bFollowsA ? 3 : aFollowsB ? 1 : bFollowsA ? 2 : 0;
	}

	private JSONObject upload(String token, byte[] image) throws JSONException {
		String userid = uploadTokens.remove(token);
		if (userid == null || image.length == 0) {
			return ret(7, "上传凭证无效", null);
		}
		avatars.put(userid, image);
		return ret(0, "上传成功", new JSONObject().put("imglink", USER_HOST + "/avatar/" + userid));
	}

	private JSONObject signedIn(HttpExchange ex, JSONObject user, String msg) throws JSONException {
		String check = randomHex(), verify = randomHex();
		sessions.put(check, new String[] { verify, user.getString("userid") });
		ex.getResponseHeaders().add("Set-Cookie", "garnera_check=" + check + "; Path=/");
		ex.getResponseHeaders().add("Set-Cookie", "garnera_verify=" + verify + "; Path=/");
		JSONObject res = publicUser(user);
		res.put("phone", user.getString("phone")).put("ssid", user.optString("ssid")).put("capture", user.getJSONArray("capture"));
		return ret(0, msg, res);
	}

	private JSONObject publicUser(JSONObject user) throws JSONException {
		String id = user.getString("userid");
		int fans = 0, follow = 0;
		for (String[] f : follows) {
			fans += f[1].equals(id) ? 1 : 0;
			follow += f[0].equals(id) ? 1 : 0;
		}
		String img = USER_HOST + "/avatar/" + id;
		return new JSONObject().put("userid", id).put("name", user.getString("name")).put("imglink", img)
				.put("thumblink", img).put("voice", "").put("fans", String.valueOf(fans)).put("follow", String.valueOf(follow))
				.put("money", user.optString("money", "0")).put("notify", "1");
	}

	private JSONObject byPhone(String phone) throws JSONException {
		for (JSONObject u : usersById.values()) {
			if (u.getString("phone").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	private static JSONObject ret(int ret, String msg, Object res) throws JSONException {
		return new JSONObject().put("ret", ret).put("msg", msg).put("res", res == null ? "" : res);
	}

	/* ---------------- community API ---------------- */

	private JSONObject communityApi(String path, Map<String, String> form, String uuid) throws JSONException {
		if (path.equals("/api/home/main/get")) {
			JSONObject app = apps.get(form.get("appkey"));
			if (app == null) {
				return new JSONObject().put("op", false).put("msg", "unknown appkey: " + form.get("appkey"));
			}
			return itemsAnswer(app.getJSONArray("items"), app.getLong("appid")).put("follow", app.getString("follow"));
		}
		if (path.equals("/api/home/main/search")) {
			String s = form.containsKey("s") ? form.get("s") : "";
			JSONArray found = new JSONArray();
			for (JSONObject item : items.values()) {
				if (item.getString("title").contains(s) || item.getString("desc").contains(s)) {
					found.put(item);
				}
			}
			return itemsAnswer(found, 0);
		}
		JSONObject response = responses.get(toLong(form.get("urlid")));
		if (response == null || uuid == null) {
			return new JSONObject().put("op", false).put("msg", "unknown item or user");
		}
		JSONArray replies = response.getJSONArray("replies");
		JSONObject reply = null;
		int replyIndex = -1;
		for (int i = 0; i < replies.length(); i++) {
			if (replies.getJSONObject(i).getLong("rplid") == toLong(form.get("rplid"))) {
				reply = replies.getJSONObject(i);
				replyIndex = i;
			}
		}
		String refused = null;
		switch (path) {
		case "/api/home/reply/post":
			replies.put(new JSONObject().put("rplid", nextReplyId++).put("text", form.get("text")).put("uuid", uuid)
					.put("like", new JSONArray()));
			break;
		case "/api/home/reply/del":
			if (reply == null || !uuid.equals(reply.getString("uuid"))) {
				refused = "only its author deletes a reply";
			} else {
				replies.remove(replyIndex);
			}
			break;
		case "/api/home/reply/praise":
			if (reply == null || !addOnce(reply.getJSONArray("like"), uuid)) {
				refused = "one praise per user";
			}
			break;
		case "/api/home/main/like/post":
			if (!addOnce(response.getJSONArray("likes"), uuid)) {
				refused = "one like per user";
			}
			break;
		case "/api/home/main/like/del":
			if (!removeOne(response.getJSONArray("likes"), uuid)) {
				refused = "not liked";
			}
			break;
		default:
			return null;
		}
		if (refused != null) {
			return new JSONObject().put("op", false).put("msg", refused);
		}
		return new JSONObject().put("op", true).put("res", response);
	}

	private JSONObject itemsAnswer(JSONArray found, long appid) throws JSONException {
		JSONArray res = new JSONArray();
		for (int i = 0; i < found.length(); i++) {
			res.put(responses.get(found.getJSONObject(i).getLong("urlid")));
		}
		return new JSONObject().put("op", true).put("appid", appid).put("res", found).put("responses", res);
	}

	private static boolean addOnce(JSONArray uuids, String uuid) throws JSONException {
		for (int i = 0; i < uuids.length(); i++) {
			if (uuids.getString(i).equals(uuid)) {
				return false;
			}
		}
		uuids.put(uuid);
		return true;
	}

	private static boolean removeOne(JSONArray uuids, String uuid) throws JSONException {
		for (int i = 0; i < uuids.length(); i++) {
			if (uuids.getString(i).equals(uuid)) {
				uuids.remove(i);
				return true;
			}
		}
		return false;
	}

	/* ---------------- legacy web site ---------------- */

	private JSONObject webSignin(HttpExchange ex, Map<String, String> query) throws JSONException {
		if ("logout".equals(query.get("action"))) {
			boolean ended = webSessions.remove(cookies(ex).get("webpy_session_id")) != null;
			return new JSONObject().put("is_login", "false").put("logout", String.valueOf(ended));
		}
		JSONObject account = webAccounts.get(query.get("email"));
		if (account == null || !account.getString("password").equals(query.get("password"))) {
			return new JSONObject().put("is_login", "false");
		}
		String session = randomHex();
		webSessions.put(session, account.getString("email"));
		ex.getResponseHeaders().add("Set-Cookie", "webpy_session_id=" + session + "; Path=/");
		return new JSONObject().put("is_login", "true").put("user_name", account.getString("user_name"))
				.put("user_id", account.getString("user_id"));
	}

	/* ---------------- plumbing ---------------- */

	private static Map<String, String> cookies(HttpExchange ex) {
		Map<String, String> cookies = new HashMap<String, String>();
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>())) {
			for (String pair : header.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
		}
		return cookies;
	}

	private static Map<String, String> parseForm(String raw) {
		Map<String, String> form = new HashMap<String, String>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return form;
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private String randomHex() {
		return new BigInteger(64, random).toString(16);
	}

	private static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
