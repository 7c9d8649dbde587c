/*
 * Stand-in for the app's webservice (a server that can't be had): a small Java server on
 * 127.0.0.1 that answers the request paths of BaseHttpInformation that the app calls. Its
 * state is in memory, seeded from data/webservice/seed.json; every answer is computed from
 * the request and that state. Replies: {"success": true|false, "msg": "...", "infor": [...]}.
 */
package webservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebService {
	static final String SERVICE = "index.php/webservice/index/";

	/** A request the service answers: the form parameters in, the reply out. */
	interface Api {
		JSONObject answer(Map<String, String> params) throws JSONException;
	}

	/** A refused request: its message goes back with success false. */
	static class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Refused(String msg) {
			super(msg);
		}
	}

	private final HttpServer server;
	private final JSONObject sys;
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	private final Map<String, Api> apis = new HashMap<String, Api>();

	/** Starts the service on 127.0.0.1 and a free port, its state read from the seed file. */
	public WebService() throws IOException, JSONException {
		JSONObject seed = new JSONObject(read(WebService.class.getResourceAsStream("/webservice/seed.json")));
		sys = seed.getJSONObject("sys");
		for (java.util.Iterator<String> names = seed.keys(); names.hasNext();) {
			String name = names.next();
			if (seed.get(name) instanceof JSONArray) {
				tables.put(name, list(seed.getJSONArray(name)));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		apis.put("init", this::init);
		apis.put("client_login", this::clientLogin);
		server.start();
	}

	/** The root that the app's SYS_ROOT setting points at. */
	public String getRoot() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The rows of one table, as they stand now. */
	public synchronized List<JSONObject> table(String name) {
		return tables.get(name);
	}

	private JSONObject init(Map<String, String> params) throws JSONException {
		JSONObject info = new JSONObject(sys.toString());
		info.put("sys_web_service", getRoot() + SERVICE);
		info.put("sys_plugins", getRoot() + "plugins/");
		info.put("sys_chat_ip", "127.0.0.1");
		return ok("初始化成功", info);
	}

	private JSONObject clientLogin(Map<String, String> params) throws JSONException {
		JSONObject client = find("clients", "username", params.get("username"));
		if (client == null || !client.getString("password").equals(params.get("password"))) {
			throw new Refused("用户名或密码错误");
		}
		String token = UUID.randomUUID().toString();
		sessions.put(token, client);
		JSONObject user = new JSONObject(client.toString());
		user.remove("password");
		user.put("token", token);
		return ok("登录成功", user);
	}

	/** The client whose token the request sends. */
	JSONObject client(Map<String, String> params) {
		JSONObject client = sessions.get(params.get("token"));
		if (client == null) {
			throw new Refused("请先登录");
		}
		return client;
	}

	/** The first row of a table whose field has the value. */
	JSONObject find(String table, String field, String value) {
		for (JSONObject row : tables.get(table)) {
			if (row.optString(field).equals(value)) {
				return row;
			}
		}
		return null;
	}

	static JSONObject ok(String msg, Object... items) throws JSONException {
		JSONArray infor = new JSONArray();
		for (Object item : items) {
			infor.put(item);
		}
		return new JSONObject().put("success", true).put("msg", msg).put("infor", infor);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
		JSONObject reply;
		try {
			Map<String, String> params = form(read(exchange.getRequestBody()));
			Api api = apis.get(name);
			if (api == null) {
				throw new Refused("无此接口: " + path);
			}
			synchronized (this) {
				reply = api.answer(params);
			}
		} catch (Refused e) {
			reply = new JSONObject();
			try {
				reply.put("success", false).put("msg", e.getMessage());
			} catch (JSONException never) {
				throw new IllegalStateException(never);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body = reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			rows.add(array.getJSONObject(i));
		}
		return rows;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
