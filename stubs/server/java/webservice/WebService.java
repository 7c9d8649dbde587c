/*
 * Stand-in for the app's webservice (a server that can't be had): a small Java server on
 * 127.0.0.1 that answers the request paths of BaseHttpInformation that the app calls. Its
 * state is in memory, seeded from data/webservice/seed.json (a table a key; the table sys
 * holds the settings); every answer is computed from the request and that state.
 * Replies: {"success": true|false, "msg": "...", "infor": [...]}.
 * The chat server that INIT names is a prosody child process (Debian's XMPP server), started at
 * the first login with its config and data in a temp folder; each client that logs in gets a
 * chat account, its id the name and its login password the password.
 */
package webservice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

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
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	private final Map<String, Api> apis = new HashMap<String, Api>();
	/** The requests that are to fail next, by name: a refusal's message, or "" where the network is to fail them. */
	private final Map<String, String> failing = new HashMap<String, String>();
	/** The uploaded files by name, served back under uploads/. */
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final int chatPort;
	private final Set<String> chatAccounts = new HashSet<String>();
	private File chatDir;
	private Process chat;

	/** Starts the service on 127.0.0.1 and a free port, its state read from the seed file. */
	public WebService() throws IOException, JSONException {
		JSONObject seed = new JSONObject(read(WebService.class.getResourceAsStream("/webservice/seed.json")));
		for (java.util.Iterator<String> names = seed.keys(); names.hasNext();) {
			String name = names.next();
			tables.put(name, list(seed.getJSONArray(name)));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.createContext("/uploads/", this::upload);
		server.createContext("/" + SERVICE + "webview/parm/", this::page);
		apis.put("init", this::init);
		apis.put("client_login", this::clientLogin);
		apis.put("client_verify", this::clientVerify);
		apis.put("code_get", this::codeGet);
		apis.put("code_verify", this::codeVerify);
		apis.put("client_add", this::clientAdd);
		apis.put("paypassword_set", this::paypasswordSet);
		apis.put("client_get", this::clientGet);
		apis.put("client_loginout", this::clientLoginout);
		apis.put("client_save", this::clientSave);
		apis.put("love_remove_all", this::loveRemoveAll);
		apis.put("pay_list", this::payList);
		apis.put("cash_list", this::cashList);
		apis.put("cash_add", this::cashAdd);
		apis.put("bank_list", this::bankList);
		apis.put("bank_save", this::bankSave);
		apis.put("ali_save", this::aliSave);
		apis.put("score_history_list", this::scoreHistoryList);
		apis.put("merchant_application", this::merchantApplication);
		apis.put("device_save", this::deviceSave);
		apis.put("banner_list", this::bannerList);
		apis.put("type_list", this::typeList);
		apis.put("blog_list", this::blogList);
		apis.put("district_list", this::districtList);
		apis.put("delivery_type_list", this::deliveryTypeList);
		apis.put("delivery_list", this::deliveryList);
		apis.put("rush", this::rush);
		apis.put("delivery_save", this::deliverySave);
		apis.put("delivery_info", this::deliveryInfo);
		apis.put("delivery_application", this::deliveryApply);
		apis.put("delivery_get", this::deliveryGet);
		apis.put("delivery_cancel", this::deliveryCancel);
		apis.put("distribute", this::distribute);
		apis.put("delivery_confirm", this::deliveryConfirm);
		apis.put("complaints", this::complaints);
		apis.put("notice_list", this::noticeList);
		apis.put("notice_saveoperate", this::noticeSaveOperate);
		apis.put("hot_list", this::hotList);
		apis.put("merchant_list", this::merchantList);
		apis.put("price_list", this::priceList);
		apis.put("img_list", this::imgList);
		apis.put("blog_get", this::blogGet);
		apis.put("merchant_get", this::merchantGet);
		apis.put("reply_list", this::replyList);
		apis.put("love_add", this::loveAdd);
		apis.put("love_remove", this::loveRemove);
		apis.put("cart_add", this::cartAdd);
		apis.put("address_list", this::addressList);
		apis.put("address_get", this::addressGet);
		apis.put("address_save", this::addressSave);
		apis.put("client_info", this::clientInfo);
		apis.put("distribute_time_list", this::distributeTimeList);
		apis.put("last_account_id", this::lastAccountId);
		apis.put("alipaysign_get", this::alipaysignGet);
		apis.put("unionpay_get", this::unionpayGet);
		apis.put("feeaccount_remove", this::feeaccountRemove);
		apis.put("cart_list", this::cartList);
		apis.put("cart_saveoperate", this::cartSaveOperate);
		apis.put("account_get", this::accountGet);
		apis.put("account_type_list", this::accountTypeList);
		apis.put("account_list", this::accountList);
		apis.put("account_complete", this::accountComplete);
		apis.put("account_remove", this::accountRemove);
		apis.put("cancel_reason", this::cancelReason);
		apis.put("account_cancel", this::accountCancel);
		apis.put("account_confirm", this::accountConfirm);
		apis.put("reply_add", this::replyAdd);
		server.createContext("/qrcode/", this::qrcode);
		apis.put("file_upload", this::fileUpload);
		apis.put("msg_list", this::msgList);
		apis.put("msg_add", this::msgAdd);
		apis.put("chatpush_add", this::chatpushAdd);
		apis.put("level_list", this::levelList);
		apis.put("second_hand_save", this::secondHandSave);
		apis.put("land_apply", this::landApply);
		try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
			chatPort = free.getLocalPort();
		}
		server.start();
	}

	/** The root that the app's SYS_ROOT setting points at. */
	public String getRoot() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Stops the service and kills its chat server, so that connections see the server gone. */
	public void stop() {
		server.stop(0);
		if (chat != null) {
			try {
				chat.destroyForcibly().waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(chatDir.toPath())) {
				files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Starts the chat server at the first need, then gives the client its chat account once. */
	private void chatAccount(JSONObject client) throws JSONException {
		try {
			if (chat == null) {
				chatDir = Files.createTempDirectory("prosody").toFile();
				String dir = chatDir.getPath();
				Files.write(new File(chatDir, "prosody.cfg.lua").toPath(), ("run_as_root = true\n"
						+ "data_path = \"" + dir + "\"\ncertificates = \"" + dir + "\"\n"
						+ "log = { { levels = { min = \"warn\" }, to = \"file\", filename = \"" + dir + "/prosody.log\" } }\n"
						+ "pidfile = \"" + dir + "/prosody.pid\"\n"
						+ "c2s_ports = { " + chatPort + " }\nc2s_interfaces = { \"127.0.0.1\" }\n"
						+ "modules_enabled = { \"roster\"; \"saslauth\"; \"register\" }\nmodules_disabled = { \"s2s\" }\n"
						+ "allow_registration = true\nc2s_require_encryption = false\nallow_unencrypted_plain_auth = true\n"
						+ "authentication = \"internal_plain\"\nVirtualHost \"127.0.0.1\"\n").getBytes(StandardCharsets.UTF_8));
				chat = new ProcessBuilder("prosody", "-F", "--config", dir + "/prosody.cfg.lua").directory(chatDir)
						.redirectErrorStream(true).redirectOutput(new File(chatDir, "prosody.out")).start();
				for (long end = System.currentTimeMillis() + 10000;; Thread.sleep(20)) {
					try (Socket socket = new Socket("127.0.0.1", chatPort)) {
						break;
					} catch (IOException notYet) {
						if (System.currentTimeMillis() > end || !chat.isAlive()) {
							throw notYet;
						}
					}
				}
			}
			if (chatAccounts.add(client.getString("id"))) {
				ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", chatPort, "127.0.0.1");
				config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
				XMPPConnection connection = new XMPPConnection(config);
				connection.connect();
				connection.getAccountManager().createAccount(client.getString("id"), client.getString("password"));
				connection.disconnect();
			}
		} catch (IOException | XMPPException | InterruptedException e) {
			throw new IllegalStateException("chat server: " + e, e);
		}
	}

	/** Fails the next request of the name: refused with the message, or, where it is null, as a broken network fails it. */
	public synchronized void failNext(String name, String msg) {
		failing.put(name, msg == null ? "" : msg);
	}

	/** The rows of one table, as they stand now. */
	public synchronized List<JSONObject> table(String name) {
		return tables.get(name);
	}

	private JSONObject init(Map<String, String> params) throws JSONException {
		JSONObject info = new JSONObject(sys().toString());
		info.put("sys_web_service", getRoot() + SERVICE);
		info.put("sys_plugins", getRoot() + "plugins/");
		info.put("sys_chat_ip", "127.0.0.1");
		info.put("sys_chat_port", String.valueOf(chatPort));
		info.put("android_update_url", getRoot() + "download/qcg.apk");
		return ok("初始化成功", info);
	}

	private JSONObject clientLogin(Map<String, String> params) throws JSONException {
		JSONObject client = find("clients", "username", params.get("username"));
		if (client == null || !client.getString("password").equals(params.get("password"))) {
			throw new Refused("用户名或密码错误");
		}
		chatAccount(client);
		String token = UUID.randomUUID().toString();
		sessions.put(token, client);
		JSONObject user = out(client);
		user.remove("password");
		user.remove("paypassword");
		user.put("token", token);
		return ok("登录成功", user);
	}

	/** 验证用户名是否合法: a phone number that no client has. */
	private JSONObject clientVerify(Map<String, String> params) throws JSONException {
		if (!params.get("username").matches("1\\d{10}")) {
			throw new Refused("请输入正确的手机号");
		}
		if (find("clients", "username", params.get("username")) != null) {
			throw new Refused("该手机号已注册");
		}
		return ok("可以注册");
	}

	/**
	 * 申请随机验证码: a random code of six digits, kept for the phone. The SMS service is not rebuilt:
	 * the code goes to the service's output, which stands in for the text message.
	 */
	private JSONObject codeGet(Map<String, String> params) throws JSONException {
		String code = String.format("%06d", java.util.concurrent.ThreadLocalRandom.current().nextInt(1000000));
		tables.get("codes").remove(find("codes", "username", params.get("username")));
		tables.get("codes").add(new JSONObject().put("username", params.get("username")).put("code", code));
		System.out.println("SMS to " + params.get("username") + ": 验证码 " + code);
		return ok("验证码已发送");
	}

	private JSONObject codeVerify(Map<String, String> params) throws JSONException {
		JSONObject code = find("codes", "username", params.get("username"));
		if (code == null || !code.getString("code").equals(params.get("code"))) {
			throw new Refused("验证码错误");
		}
		return ok("验证成功");
	}

	/** 用户注册 with the phone's code: a client with no balance, score or pay password, named by the phone. */
	private JSONObject clientAdd(Map<String, String> params) throws JSONException {
		clientVerify(params);
		codeVerify(params);
		tables.get("codes").remove(find("codes", "username", params.get("username")));
		tables.get("clients").add(new JSONObject().put("id", nextId("clients")).put("username", params.get("username"))
				.put("password", params.get("password")).put("nickname", params.get("username")).put("avatar", "")
				.put("role", "0").put("feeaccount", "0.00").put("score", "0"));
		return ok("注册成功");
	}

	/** 设置支付密码, the first time: one that is set stays. */
	private JSONObject paypasswordSet(Map<String, String> params) throws JSONException {
		JSONObject client = client(params);
		if (!client.optString("paypassword").isEmpty()) {
			throw new Refused("支付密码已设置");
		}
		client.put("paypassword", params.get("paypassword"));
		return ok("设置成功");
	}

	private JSONObject clientGet(Map<String, String> params) throws JSONException {
		client(params);
		JSONObject client = find("clients", "id", params.get("id"));
		if (client == null) {
			throw new Refused("用户不存在");
		}
		JSONObject user = out(client);
		user.remove("password");
		user.remove("paypassword");
		return ok("获取成功", user);
	}

	private JSONObject clientLoginout(Map<String, String> params) throws JSONException {
		client(params);
		sessions.remove(params.get("token"));
		return ok("退出成功");
	}

	/** The nickname and the avatar's URL; one that the service serves is kept as its path under uploads/. */
	private JSONObject clientSave(Map<String, String> params) throws JSONException {
		String avatar = params.get("avatar");
		client(params).put("nickname", params.get("nickname")).put("avatar",
				avatar.startsWith(getRoot()) ? avatar.substring(getRoot().length()) : avatar);
		return ok("保存成功");
	}

	/** Removes all the client's favourites of the keytype ("1" shops, "2" goods). */
	private JSONObject loveRemoveAll(Map<String, String> params) throws JSONException {
		String clientId = client(params).getString("id");
		tables.get("loves").removeIf(love -> love.optString("client_id").equals(clientId)
				&& love.optString("keytype").equals(params.get("keytype")));
		return ok("清空成功");
	}

	/** The ids that the request's client keeps as favourites of the keytype. */
	private Set<String> lovedIds(Map<String, String> params, String keytype) throws JSONException {
		Set<String> ids = new HashSet<String>();
		for (JSONObject love : select("loves", "client_id", client(params).getString("id"))) {
			if (love.optString("keytype").equals(keytype)) {
				ids.add(love.optString("keyid"));
			}
		}
		return ids;
	}

	/** The client's recharges, the newest first. */
	private JSONObject payList(Map<String, String> params) throws JSONException {
		return items("获取成功", page(params, byId(select("pays", "client_id", client(params).getString("id")), true)));
	}

	/** The client's withdrawals, the newest first. */
	private JSONObject cashList(Map<String, String> params) throws JSONException {
		return items("获取成功", page(params, byId(select("cashes", "client_id", client(params).getString("id")), true)));
	}

	/**
	 * A withdrawal of applyfee, taken from the balance at once, to the client's bank card
	 * (keytype "1") or Alipay account ("2"), in progress until the service pays it.
	 */
	private JSONObject cashAdd(Map<String, String> params) throws JSONException {
		JSONObject client = client(params);
		double fee = number(params.get("applyfee"));
		if (fee <= 0) {
			throw new Refused("请输入正确的提现金额");
		}
		if (fee > number(client.getString("feeaccount")) + 0.005) {
			throw new Refused("提现金额不能大于账户余额");
		}
		boolean bank = "1".equals(params.get("keytype"));
		String account = client.optString(bank ? "bankcard" : "aliuser");
		if (account.isEmpty()) {
			throw new Refused(bank ? "请先设置银行卡" : "请先设置支付宝账号");
		}
		client.put("feeaccount", money(number(client.getString("feeaccount")) - fee));
		tables.get("cashes").add(new JSONObject().put("id", nextId("cashes")).put("client_id", client.getString("id"))
				.put("applyfee", money(fee)).put("bankname", bank ? client.getString("bankname") : "支付宝")
				.put("bankcard", account).put("regdate", now()).put("statustype", "0"));
		return ok("提交成功");
	}

	private JSONObject bankList(Map<String, String> params) throws JSONException {
		return items("获取成功", select("banks", null, null));
	}

	private JSONObject bankSave(Map<String, String> params) throws JSONException {
		client(params).put("bankuser", params.get("bankuser")).put("bankname", params.get("bankname"))
				.put("bankcard", params.get("bankcard")).put("bankaddress", params.get("bankaddress"));
		return ok("保存成功");
	}

	private JSONObject aliSave(Map<String, String> params) throws JSONException {
		client(params).put("aliuser", params.get("aliuser"));
		return ok("保存成功");
	}

	/** The client's score history, the newest first. */
	private JSONObject scoreHistoryList(Map<String, String> params) throws JSONException {
		return items("获取成功", page(params, byId(select("scores", "client_id", client(params).getString("id")), true)));
	}

	/** Keeps the application for a shop, for the service's staff to look at. */
	private JSONObject merchantApplication(Map<String, String> params) throws JSONException {
		tables.get("merchant_applications").add(new JSONObject().put("id", nextId("merchant_applications"))
				.put("client_id", client(params).getString("id")).put("name", params.get("name"))
				.put("address", params.get("address")).put("contact", params.get("contact"))
				.put("phone", params.get("phone")).put("regdate", now()));
		return ok("申请已提交");
	}

	private JSONObject deviceSave(Map<String, String> params) throws JSONException {
		String clientId = client(params).getString("id");
		tables.get("devices").remove(find("devices", "client_id", clientId));
		tables.get("devices").add(new JSONObject().put("client_id", clientId).put("deviceid", params.get("deviceid"))
				.put("devicetype", params.get("devicetype")).put("channelid", params.get("channelid")));
		return ok("保存成功");
	}

	private JSONObject bannerList(Map<String, String> params) throws JSONException {
		List<JSONObject> banners = select("banners", null, null);
		banners.removeIf(row -> !row.optString("district_name").isEmpty() && !inDistrict(row, params.get("district_name")));
		return items("获取成功", banners);
	}

	/**
	 * Not paged: the service keeps types to 20, so page 0 has them all. The types under a type
	 * come after a first "全部" that stands for the type itself.
	 */
	private JSONObject typeList(Map<String, String> params) throws JSONException {
		List<JSONObject> types = select("types", "parentid", params.get("id"));
		JSONObject parent = find("types", "id", params.get("id"));
		if (parent != null && !types.isEmpty()) {
			types.add(0, new JSONObject(parent.toString()).put("name", "全部"));
		}
		return items("获取成功", "0".equals(params.get("page")) ? types : new ArrayList<JSONObject>());
	}

	/**
	 * keytype "4" recommended, "6" a shop's (keyid), "7" those of goods keyid's type, "2" those
	 * whose name, words or shop hold the keyword keyid, any other those of the type typeid; all
	 * in the district, in the price band, and in the order of orderby.
	 */
	private JSONObject blogList(Map<String, String> params) throws JSONException {
		String keytype = params.get("keytype");
		String keyid = params.get("keyid");
		List<JSONObject> blogs;
		if ("4".equals(keytype)) {
			blogs = select("blogs", "recommend", "1");
		} else if ("6".equals(keytype)) {
			blogs = select("blogs", "merchant_id", keyid);
		} else if ("7".equals(keytype)) {
			JSONObject goods = find("blogs", "id", keyid);
			blogs = select("blogs", "type_id", goods == null ? null : goods.getString("type_id"));
			blogs.remove(goods);
		} else {
			blogs = select("blogs", null, null);
			blogs.removeIf(row -> !ofType(row, params.get("typeid")) || "2".equals(keytype)
					&& !(row.optString("name") + row.optString("content") + row.optString("merchant_name")).contains(keyid));
		}
		if ("5".equals(keytype)) { // the client's favourites
			Set<String> loved = lovedIds(params, "2");
			blogs.removeIf(row -> !loved.contains(row.optString("id")));
		}
		JSONObject band = find("prices", "name", params.get("price"));
		blogs.removeIf(row -> !inDistrict(row, params.get("district_name")) || band != null
				&& (number(row, "price", 0) < number(band, "low", 0)
						|| number(row, "price", 0) >= number(band, "high", Double.MAX_VALUE)));
		return items("获取成功", page(params, ordered(byId(blogs, false), params.get("orderby"))));
	}

	/**
	 * Shops of the type typeid in the district; keytype "2" those whose name holds the keyword
	 * keyid; all in the order of orderby, and with keytype "3" nearest first from keyid "lng,lat".
	 */
	private JSONObject merchantList(Map<String, String> params) throws JSONException {
		String keytype = params.get("keytype");
		String keyid = params.get("keyid");
		List<JSONObject> merchants = select("merchants", null, null);
		merchants.removeIf(row -> !ofType(row, params.get("typeid")) || !inDistrict(row, params.get("district_name"))
				|| "2".equals(keytype) && !row.optString("name").contains(keyid));
		if ("4".equals(keytype)) { // the client's favourites
			Set<String> loved = lovedIds(params, "1");
			merchants.removeIf(row -> !loved.contains(row.optString("id")));
		}
		ordered(byId(merchants, false), params.get("orderby"));
		if ("3".equals(keytype)) {
			double lng, lat;
			try {
				lng = Double.parseDouble(keyid.split(",")[0]);
				lat = Double.parseDouble(keyid.split(",")[1]);
			} catch (RuntimeException e) {
				throw new Refused("无法获取您的位置");
			}
			double shrink = Math.cos(Math.toRadians(lat));
			merchants.sort(Comparator.comparingDouble(row -> Math.pow((number(row, "lng", 0) - lng) * shrink, 2)
					+ Math.pow(number(row, "lat", 0) - lat, 2)));
		}
		return items("获取成功", page(params, merchants));
	}

	/** The hot words of the type typeid, "0" those of the home page. */
	private JSONObject hotList(Map<String, String> params) throws JSONException {
		return items("获取成功", select("hots", "typeid", params.get("typeid")));
	}

	/** The price bands: the same for every type. */
	private JSONObject priceList(Map<String, String> params) throws JSONException {
		return items("获取成功", select("prices", null, null));
	}

	/** The places under a parent ("0" the provinces); with no parent, the cities the service covers. */
	private JSONObject districtList(Map<String, String> params) throws JSONException {
		String parentid = params.get("parentid");
		return items("获取成功", parentid.isEmpty() ? select("cities", null, null) : select("districts", "parentid", parentid));
	}

	private JSONObject deliveryTypeList(Map<String, String> params) throws JSONException {
		return items("获取成功", select("delivery_types", null, null));
	}

	/**
	 * An empty keytype is the order hall; "1" the client's sent deliveries, "2" those the client
	 * delivers, but those the client deleted.
	 */
	private JSONObject deliveryList(Map<String, String> params) throws JSONException {
		String keytype = params.get("keytype");
		String typename = params.get("typename");
		String status = params.get("status");
		List<JSONObject> deliveries;
		if (keytype == null || keytype.isEmpty()) {
			deliveries = select("deliveries", "status", "0");
			deliveries.removeIf(row -> !inDistrict(row, params.get("district_name"))
					|| typename != null && !typename.isEmpty() && !typename.equals(row.optString("typename")));
		} else {
			String clientId = client(params).getString("id");
			boolean sent = "1".equals(keytype);
			deliveries = select("deliveries", sent ? "client_id" : "delivery_id", clientId);
			deliveries.removeIf(row -> status != null && !status.isEmpty() && !status.equals(row.optString("status"))
					|| "-1".equals(row.optString("status")) || row.has(sent ? "client_removed" : "delivery_removed"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : page(params, byId(deliveries, true))) {
				rows.add(deliveryOut(row, clientId));
			}
			return ok("获取成功", rows.toArray());
		}
		return items("获取成功", page(params, byId(deliveries, true)));
	}

	private JSONObject rush(Map<String, String> params) throws JSONException {
		JSONObject client = client(params);
		if (!"1".equals(client.optString("role"))) {
			throw new Refused("您还不是快递员");
		}
		JSONObject delivery = find("deliveries", "id", params.get("id"));
		if (delivery == null || !"0".equals(delivery.optString("status"))) {
			throw new Refused("该订单已被抢");
		}
		delivery.put("status", "1").put("delivery_id", client.getString("id"));
		notice(delivery.getString("client_id"), "8", delivery.getString("id"), "您发布的快递已被快递员抢单").put("msgType", "1");
		return ok("抢单成功");
	}

	/**
	 * Keeps the client's new delivery, out of the hall (status "-1") until DELIVERY_INFO or the
	 * payment names its sender and consignee; its district is the one that start_address begins with.
	 */
	private JSONObject deliverySave(Map<String, String> params) throws JSONException {
		JSONObject client = client(params);
		String id = nextId("deliveries");
		JSONObject delivery = new JSONObject().put("id", id).put("client_id", client.getString("id")).put("delivery_id", "")
				.put("status", "-1").put("imgurl", "").put("delivery_type", "1").put("qq", "").put("district_name", "");
		for (String field : new String[] { "end_address", "start_address", "pay", "delivery_time", "deadline", "typename",
				"name", "price", "weight", "num" }) {
			delivery.put(field, params.get(field));
		}
		for (JSONObject district : select("districts", null, null)) {
			if (params.get("start_address").startsWith(district.getString("name"))) {
				delivery.put("district_name", district.getString("name"));
			}
		}
		tables.get("deliveries").add(delivery);
		return ok("保存成功", new JSONObject().put("delivery_account_id", id));
	}

	/** 货到付款: the saved delivery waits in the hall, to be paid to the courier. */
	private JSONObject deliveryInfo(Map<String, String> params) throws JSONException {
		publish(saved(params, client(params)), params, "2");
		return ok("发货成功");
	}

	/** The balance pays the saved delivery's fee, and the delivery waits in the hall. */
	private JSONObject payDelivery(Map<String, String> params, JSONObject client) throws JSONException {
		JSONObject delivery = saved(params, client);
		double pay = number(delivery.getString("pay"));
		if (pay > number(client.getString("feeaccount")) + 0.005) {
			throw new Refused("账户余额不足");
		}
		client.put("feeaccount", money(number(client.getString("feeaccount")) - pay));
		publish(delivery, params, "1");
		return ok("支付成功");
	}

	/** The client's saved delivery that delivery_account_id names. */
	private JSONObject saved(Map<String, String> params, JSONObject client) {
		JSONObject delivery = find("deliveries", "id", params.get("delivery_account_id"));
		if (delivery == null || !delivery.optString("client_id").equals(client.optString("id"))
				|| !"-1".equals(delivery.optString("status"))) {
			throw new Refused("订单不存在");
		}
		return delivery;
	}

	/** The delivery, its sender, consignee and note given, waits in the hall; its first picture is its image. */
	private void publish(JSONObject delivery, Map<String, String> params, String paytype) throws JSONException {
		List<JSONObject> images = select("images", "keytype", "12");
		images.removeIf(row -> !row.optString("keyid").equals(delivery.optString("id")));
		delivery.put("sendname", params.get("name1")).put("sendphone", params.get("tel1")).put("consignee", params.get("name2"))
				.put("consignee_phone", params.get("tel2")).put("content", params.get("content")).put("delivery_paytype", paytype)
				.put("online_pay", "1".equals(paytype) ? delivery.getString("pay") : "0.00")
				.put("imgurl", images.isEmpty() ? "" : images.get(0).getString("imgurl")).put("status", "0");
	}

	/** 申请快递员: kept for review; an approved courier's role is "1". The photos come after it. */
	private JSONObject deliveryApply(Map<String, String> params) throws JSONException {
		JSONObject client = client(params);
		String id = nextId("applications");
		JSONObject application = new JSONObject().put("id", id).put("client_id", client.getString("id")).put("status", "0")
				.put("regdate", now());
		for (String field : new String[] { "district_name", "realname", "idnumber", "worktime", "workdistrict" }) {
			application.put(field, params.get(field));
		}
		tables.get("applications").add(application);
		return ok("提交成功", new JSONObject().put("application_id", id));
	}

	private JSONObject deliveryGet(Map<String, String> params) throws JSONException {
		String clientId = client(params).getString("id");
		JSONObject delivery = find("deliveries", "id", params.get("id"));
		if (delivery == null || "-1".equals(delivery.optString("status"))) {
			throw new Refused("订单不存在");
		}
		return ok("获取成功", deliveryOut(delivery, clientId));
	}

	/**
	 * The sender cancels a delivery not yet done (status "4"); what the balance paid goes back
	 * unless the courier is on the way.
	 */
	private JSONObject deliveryCancel(Map<String, String> params) throws JSONException {
		JSONObject client = client(params);
		JSONObject delivery = delivery(params, "client_id", client);
		String status = delivery.optString("status");
		if (!"0".equals(status) && !"1".equals(status) && !"2".equals(status)) {
			throw new Refused("该订单不能取消");
		}
		if ("1".equals(delivery.optString("delivery_paytype")) && !"2".equals(status)) {
			client.put("feeaccount", money(number(client.getString("feeaccount")) + number(delivery.getString("pay"))));
		}
		delivery.put("status", "4");
		return ok("取消成功");
	}

	/** The courier takes the grabbed delivery on its way (status "2"). */
	private JSONObject distribute(Map<String, String> params) throws JSONException {
		JSONObject delivery = delivery(params, "delivery_id", client(params));
		if (!"1".equals(delivery.optString("status"))) {
			throw new Refused("该订单不能开始配送");
		}
		delivery.put("status", "2");
		return ok("开始配送");
	}

	/** The sender confirms that the delivery on its way has come (status "3"). */
	private JSONObject deliveryConfirm(Map<String, String> params) throws JSONException {
		JSONObject delivery = delivery(params, "client_id", client(params));
		if (!"2".equals(delivery.optString("status"))) {
			throw new Refused("该订单不在配送中");
		}
		delivery.put("status", "3");
		return ok("确认成功");
	}

	/** The sender complains of a done delivery, with the reason. */
	private JSONObject complaints(Map<String, String> params) throws JSONException {
		JSONObject delivery = delivery(params, "client_id", client(params));
		if (!"3".equals(delivery.optString("status"))) {
			throw new Refused("该订单不能投诉");
		}
		delivery.put("complaint", params.get("content"));
		return ok("投诉成功");
	}

	/** The delivery that the request's id names, whose field (client_id the sender, delivery_id the courier) is the client. */
	private JSONObject delivery(Map<String, String> params, String field, JSONObject client) {
		JSONObject delivery = find("deliveries", "id", params.get("id"));
		if (delivery == null || !delivery.optString(field).equals(client.optString("id"))) {
			throw new Refused("订单不存在");
		}
		return delivery;
	}

	/**
	 * A delivery as it goes out to the client: keytype "1" when the client sent it, else "2";
	 * the sender's nickname and avatar, the courier's name, phone and avatar; delivery_type "1"
	 * (chat in the app) unless the row says otherwise.
	 */
	private JSONObject deliveryOut(JSONObject row, String clientId) throws JSONException {
		JSONObject item = new JSONObject(row.toString()).put("keytype", row.optString("client_id").equals(clientId) ? "1" : "2")
				.put("delivery_type", row.optString("delivery_type", "1"));
		JSONObject sender = find("clients", "id", row.optString("client_id"));
		JSONObject courier = find("clients", "id", row.optString("delivery_id"));
		if (sender != null) {
			item.put("nickname", sender.getString("nickname")).put("avatar", sender.getString("avatar"));
		}
		if (courier != null) {
			item.put("delivery_name", courier.getString("nickname")).put("delivery_phone", courier.getString("username"))
					.put("delivery_avatar", courier.getString("avatar"));
		}
		return out(item);
	}

	/** The request's keytype is not a filter. */
	private JSONObject noticeList(Map<String, String> params) throws JSONException {
		List<JSONObject> notices = select("notices", "client_id", client(params).getString("id"));
		return items("获取成功", page(params, byId(notices, true)));
	}

	/** operatetype "1" reads notice id, "2" reads all, "3" deletes notice id, "4" deletes all. */
	private JSONObject noticeSaveOperate(Map<String, String> params) throws JSONException {
		String operatetype = params.get("operatetype");
		boolean all = "2".equals(operatetype) || "4".equals(operatetype);
		for (JSONObject notice : select("notices", "client_id", client(params).getString("id"))) {
			if (all || notice.optString("id").equals(params.get("id"))) {
				if ("1".equals(operatetype) || "2".equals(operatetype)) {
					notice.put("looktype", "0");
				} else if ("3".equals(operatetype) || "4".equals(operatetype)) {
					tables.get("notices").remove(notice);
				}
			}
		}
		return ok("操作成功");
	}

	/**
	 * Writes an unread notice for the client, about keyid of keytype ("6" an order, "7" a delivery, "8" a grabbed
	 * delivery: the app opens it in that state).
	 */
	JSONObject notice(String clientId, String keytype, String keyid, String content) throws JSONException {
		JSONObject notice = new JSONObject().put("id", nextId("notices")).put("client_id", clientId).put("keytype", keytype)
				.put("keyid", keyid).put("looktype", "1").put("nickname", "系统通知").put("content", content)
				.put("regdate", now());
		tables.get("notices").add(notice);
		return notice;
	}

	/**
	 * Keeps the uploaded file (temp_file) for what keytype and keyid name and serves it back:
	 * item1 is its URL; item2 the duration of a voice (8) or video (9), else the URL again. A
	 * second-hand item's picture (11) needs no login, and the first one is the item's picture.
	 */
	private JSONObject fileUpload(Map<String, String> params) throws JSONException {
		String keytype = params.get("keytype");
		JSONObject item = "11".equals(keytype) ? find("blogs", "id", params.get("keyid")) : null;
		if (item == null) {
			client(params);
		}
		String file = params.get("temp_file");
		if (file == null) {
			throw new Refused("请选择文件");
		}
		if (item != null && item.optString("imgurl").isEmpty()) {
			item.put("imgurl", file).put("imgurlbig", file);
		}
		tables.get("images").add(new JSONObject().put("id", nextId("images")).put("keytype", keytype)
				.put("keyid", params.get("keyid")).put("imgurl", file));
		String url = getRoot() + file;
		boolean timed = "8".equals(keytype) || "9".equals(keytype);
		return ok("上传成功", new JSONObject().put("item1", url).put("item2", timed ? params.get("duration") : url));
	}

	/** The client's messages with to_id of the keytype, the newest first. */
	private JSONObject msgList(Map<String, String> params) throws JSONException {
		String clientId = client(params).getString("id");
		List<JSONObject> messages = select("messages", "keytype", params.get("keytype"));
		messages.removeIf(row -> !(row.optString("client_id").equals(clientId) && row.optString("to_id").equals(params.get("to_id"))
				|| row.optString("client_id").equals(params.get("to_id")) && row.optString("to_id").equals(clientId)));
		return items("获取成功", page(params, byId(messages, true)));
	}

	private JSONObject msgAdd(Map<String, String> params) throws JSONException {
		JSONObject client = client(params);
		tables.get("messages").add(new JSONObject().put("id", nextId("messages")).put("keytype", params.get("keytype"))
				.put("client_id", client.getString("id")).put("nickname", client.getString("nickname"))
				.put("avatar", client.getString("avatar")).put("to_id", params.get("to_id"))
				.put("devicetype", params.get("devicetype")).put("content", params.get("content")).put("regdate", now()));
		return ok("发送成功");
	}

	/** Keeps the push of a chat message for its receiver. */
	private JSONObject chatpushAdd(Map<String, String> params) throws JSONException {
		tables.get("chatpushes").add(new JSONObject().put("client_id", client(params).getString("id"))
				.put("recv_id", params.get("recv_id")).put("msgtype", params.get("msgtype")).put("content", params.get("content"))
				.put("group_id", params.get("group_id")).put("group_name", params.get("group_name")));
		return ok("推送成功");
	}

	private JSONObject levelList(Map<String, String> params) throws JSONException {
		return items("获取成功", select("levels", null, null));
	}

	/** A new second-hand item without blog_id, else the item blog_id changed; the reply is its id. */
	private JSONObject secondHandSave(Map<String, String> params) throws JSONException {
		JSONObject item = find("blogs", "id", params.get("blog_id"));
		if (item == null) {
			item = new JSONObject().put("id", nextId("blogs")).put("blog_type", "6").put("merchant_id", "0")
					.put("imgurl", "").put("loveflag", "0").put("recommend", "0").put("regdate", now());
			tables.get("blogs").add(item);
		}
		item.put("type_id", params.get("type_id")).put("name", params.get("name")).put("price", params.get("price"))
				.put("content", params.get("content")).put("level", params.get("level"))
				.put("district_name", params.get("district")).put("sec_hand_district", params.get("district"))
				.put("contactname", params.get("contactname")).put("phone", params.get("phone"))
				.put("othercontact", params.get("othercontact"));
		return ok("发布成功", item.getString("id"));
	}

	private JSONObject landApply(Map<String, String> params) throws JSONException {
		tables.get("land_applies").add(new JSONObject().put("district", params.get("district")).put("num", params.get("num"))
				.put("desc", params.get("desc")).put("phone", params.get("phone")).put("regdate", now()));
		return ok("申请已提交");
	}

	static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	/** Not paged: keytype "2" a goods's pictures, "11" a second-hand item's, "14" a shop's. */
	private JSONObject imgList(Map<String, String> params) throws JSONException {
		List<JSONObject> images = select("images", "keytype", params.get("keytype"));
		images.removeIf(row -> !row.optString("keyid").equals(params.get("keyid")));
		return items("获取成功", images);
	}

	private JSONObject blogGet(Map<String, String> params) throws JSONException {
		JSONObject blog = find("blogs", "id", params.get("id"));
		if (blog == null) {
			throw new Refused("商品不存在");
		}
		return ok("获取成功", loved(blog, "2", params));
	}

	private JSONObject merchantGet(Map<String, String> params) throws JSONException {
		JSONObject merchant = find("merchants", "id", params.get("id"));
		if (merchant == null) {
			throw new Refused("商家不存在");
		}
		return ok("获取成功", loved(merchant, "1", params));
	}

	/** keytype "1" a shop's replies, "2" a goods's; the newest first. */
	private JSONObject replyList(Map<String, String> params) throws JSONException {
		List<JSONObject> replies = select("replies", "keytype", params.get("keytype"));
		replies.removeIf(row -> !row.optString("keyid").equals(params.get("keyid")));
		return items("获取成功", page(params, byId(replies, true)));
	}

	/** keytype "1" a shop, "2" goods (a second-hand item too). */
	private JSONObject loveAdd(Map<String, String> params) throws JSONException {
		JSONObject client = client(params);
		String keytype = params.get("keytype");
		if (find("1".equals(keytype) ? "merchants" : "blogs", "id", params.get("keyid")) == null) {
			throw new Refused("收藏对象不存在");
		}
		if (love(client, keytype, params.get("keyid")) == null) {
			tables.get("loves").add(new JSONObject().put("client_id", client.getString("id")).put("keytype", keytype)
					.put("keyid", params.get("keyid")));
		}
		return ok("收藏成功");
	}

	private JSONObject loveRemove(Map<String, String> params) throws JSONException {
		tables.get("loves").remove(love(client(params), params.get("keytype"), params.get("keyid")));
		return ok("取消收藏成功");
	}

	/** The same goods again adds to its count in the cart. */
	private JSONObject cartAdd(Map<String, String> params) throws JSONException {
		String clientId = client(params).getString("id");
		if (find("blogs", "id", params.get("keyid")) == null) {
			throw new Refused("商品不存在");
		}
		int buycount = Integer.parseInt(params.get("buycount"));
		for (JSONObject cart : select("carts", "client_id", clientId)) {
			if (cart.optString("blog_id").equals(params.get("keyid"))) {
				cart.put("buycount", cart.getInt("buycount") + buycount);
				return ok("加入购物车成功");
			}
		}
		tables.get("carts").add(new JSONObject().put("client_id", clientId).put("blog_id", params.get("keyid"))
				.put("buycount", buycount));
		return ok("加入购物车成功");
	}

	/** The client's cart, a group a shop in the order the shops came in; a goods's id is its blog id. */
	private JSONObject cartList(Map<String, String> params) throws JSONException {
		Map<String, JSONObject> shops = new java.util.LinkedHashMap<String, JSONObject>();
		for (JSONObject cart : select("carts", "client_id", client(params).getString("id"))) {
			JSONObject blog = out(find("blogs", "id", cart.getString("blog_id")));
			JSONObject shop = shops.get(blog.getString("merchant_id"));
			if (shop == null) {
				shop = new JSONObject().put("merchant_id", blog.getString("merchant_id"))
						.put("merchant_name", blog.getString("merchant_name")).put("address", blog.getString("address"))
						.put("sendfee", blog.getString("sendfee")).put("sendfee_free", blog.getString("sendfee_free"))
						.put("blog_array", new JSONArray());
				shops.put(blog.getString("merchant_id"), shop);
			}
			shop.getJSONArray("blog_array").put(new JSONObject().put("client_id", cart.getString("client_id"))
					.put("id", blog.getString("id")).put("name", blog.getString("name")).put("price", blog.getString("price"))
					.put("buycount", cart.getInt("buycount")).put("imgurl", blog.getString("imgurl")));
		}
		return ok("获取成功", shops.values().toArray());
	}

	/** keytype "1" deletes the goods id from the client's cart, "2" clears the cart, "3" sets the goods id's count to num. */
	private JSONObject cartSaveOperate(Map<String, String> params) throws JSONException {
		String keytype = params.get("keytype");
		for (JSONObject cart : select("carts", "client_id", client(params).getString("id"))) {
			if ("2".equals(keytype) || "1".equals(keytype) && cart.optString("blog_id").equals(params.get("id"))) {
				tables.get("carts").remove(cart);
			} else if ("3".equals(keytype) && cart.optString("blog_id").equals(params.get("id"))) {
				cart.put("buycount", Integer.parseInt(params.get("num")));
			}
		}
		return ok("操作成功");
	}

	/** The client's favourite of that keytype and keyid, or null. */
	JSONObject love(JSONObject client, String keytype, String keyid) throws JSONException {
		for (JSONObject love : select("loves", "client_id", client.getString("id"))) {
			if (love.optString("keytype").equals(keytype) && love.optString("keyid").equals(keyid)) {
				return love;
			}
		}
		return null;
	}

	/** A row as it goes out, its loveflag "1" when the request's client keeps it as a favourite. */
	JSONObject loved(JSONObject row, String keytype, Map<String, String> params) throws JSONException {
		JSONObject client = sessions.get(params.get("token"));
		boolean loved = client != null && love(client, keytype, row.getString("id")) != null;
		return out(row).put("loveflag", loved ? "1" : "0");
	}

	/** The client's addresses, oldest first: the first is the default one. */
	private JSONObject addressList(Map<String, String> params) throws JSONException {
		return items("获取成功", byId(select("addresses", "client_id", client(params).getString("id")), false));
	}

	private JSONObject addressGet(Map<String, String> params) throws JSONException {
		return ok("获取成功", out(address(params)));
	}

	/** A new address without an id, else the client's address id; the picked names get their districts' ids. */
	private JSONObject addressSave(Map<String, String> params) throws JSONException {
		JSONObject address;
		if (params.get("id") == null || params.get("id").isEmpty()) {
			address = new JSONObject().put("id", nextId("addresses")).put("client_id", client(params).getString("id"));
			tables.get("addresses").add(address);
		} else {
			address = address(params);
		}
		JSONObject province = district("0", params.get("province_name"));
		JSONObject city = district(province.optString("id"), params.get("city_name"));
		address.put("name", params.get("name")).put("phone", params.get("phone"))
				.put("province", params.get("province_name")).put("province_id", province.optString("id"))
				.put("city", params.get("city_name")).put("city_id", city.optString("id"))
				.put("district", params.get("district_name")).put("address", params.get("address"));
		return ok("保存成功");
	}

	/** The client's address that the request names. */
	private JSONObject address(Map<String, String> params) {
		JSONObject address = find("addresses", "id", params.get("id"));
		if (address == null || !address.optString("client_id").equals(client(params).optString("id"))) {
			throw new Refused("收货地址不存在");
		}
		return address;
	}

	/** The district of the name under parentid, or an empty one. */
	private JSONObject district(String parentid, String name) {
		for (JSONObject district : select("districts", "parentid", parentid)) {
			if (district.optString("name").equals(name)) {
				return district;
			}
		}
		return new JSONObject();
	}

	private JSONObject clientInfo(Map<String, String> params) throws JSONException {
		JSONObject client = client(params);
		return ok("获取成功", new JSONObject().put("feeaccount", client.getString("feeaccount"))
				.put("score", client.getString("score")).put("role", client.getString("role")));
	}

	private JSONObject distributeTimeList(Map<String, String> params) throws JSONException {
		client(params);
		return items("获取成功", select("distribute_times", "merchant_id", params.get("merchant_id")));
	}

	/** The client's newest order: its id and type. */
	private JSONObject lastAccountId(Map<String, String> params) throws JSONException {
		List<JSONObject> orders = byId(select("orders", "client_id", client(params).getString("id")), true);
		if (orders.isEmpty()) {
			throw new Refused("暂无订单");
		}
		return ok("获取成功", new JSONObject().put("id", orders.get(0).getString("id"))
				.put("account_type", orders.get(0).getString("type_id")));
	}

	/** The signature string of an online payment: its trade number and the sum. */
	private JSONObject alipaysignGet(Map<String, String> params) throws JSONException {
		String info = "out_trade_no=\"" + tradeNo(params) + "\"&subject=\"全城购订单\"&total_fee=\""
				+ params.get("online_pay") + "\"";
		return ok("获取成功", new JSONObject().put("alipaysign", info + "&sign=\"" + Integer.toHexString(info.hashCode())
				+ "\"&sign_type=\"RSA\""));
	}

	/** The transaction number of an online payment: its trade number. */
	private JSONObject unionpayGet(Map<String, String> params) throws JSONException {
		return ok("获取成功", new JSONObject().put("tn", tradeNo(params)));
	}

	/**
	 * What an online payment pays: with module_type "7" the client's saved delivery, whose id
	 * makes the trade number and which keeps the online_pay asked; else the orders, which it
	 * creates unpaid, out of the client's list and detail.
	 */
	private String tradeNo(Map<String, String> params) throws JSONException {
		if ("7".equals(params.get("module_type"))) {
			return "D" + saved(params, client(params)).put("online_pay", params.get("online_pay")).getString("id");
		}
		return createOrders(params, client(params), "0").get(0).getString("trade_no");
	}

	/**
	 * Pays the orders of account_json with the balance and the score ("score" is its worth in
	 * yuan, 100 points a yuan): the pay password must match, the score must be the client's
	 * and the balance must cover what the score leaves; the orders are then created paid.
	 */
	private JSONObject feeaccountRemove(Map<String, String> params) throws JSONException {
		JSONObject client = client(params);
		if (client.optString("paypassword").isEmpty()) {
			throw new Refused("请先设置支付密码");
		}
		if (!client.optString("paypassword").equals(params.get("paypassword"))) {
			throw new Refused("支付密码错误");
		}
		if ("7".equals(params.get("module_type"))) {
			return payDelivery(params, client);
		}
		double score = number(params.get("score"));
		if (score * 100 > number(client.getString("score")) + 0.5) {
			throw new Refused("积分不足");
		}
		double total = 0;
		for (JSONObject order : orders(params)) {
			total += number(order.getString("totalfee"));
		}
		double fee = Math.max(0, total - score);
		if (fee > number(client.getString("feeaccount")) + 0.005) {
			throw new Refused("账户余额不足");
		}
		double left = Math.min(score, total);
		for (JSONObject order : createOrders(params, client, "1")) {
			double part = Math.min(left, number(order.getString("totalfee")));
			order.put("score", money(part));
			left -= part;
		}
		client.put("feeaccount", money(number(client.getString("feeaccount")) - fee));
		client.put("score", String.valueOf(Math.round(number(client.getString("score")) - Math.min(score, total) * 100)));
		return ok("支付成功");
	}

	/**
	 * Adds the orders of account_json, one a shop, for the client: each with its goods, its
	 * total (the goods, times the days of a range of dates, and the delivery fee below the
	 * shop's free sum), a trade number that the orders of one payment share and the online_pay
	 * that the payment asks.
	 */
	private List<JSONObject> createOrders(Map<String, String> params, JSONObject client, String paid) throws JSONException {
		List<JSONObject> orders = orders(params);
		String now = now();
		String tradeNo = now.replaceAll("[^0-9]", "") + orders.get(0).getString("id");
		for (JSONObject order : orders) {
			order.put("client_id", client.getString("id")).put("regdate", now).put("trade_no", tradeNo).put("paid", paid)
					.put("online_pay", params.get("online_pay"));
			tables.get("orders").add(order);
		}
		return orders;
	}

	/** The orders that account_json describes, not yet added. */
	private List<JSONObject> orders(Map<String, String> params) throws JSONException {
		JSONArray shops = new JSONArray(params.get("account_json"));
		List<JSONObject> orders = new ArrayList<JSONObject>();
		long days = 1;
		if (!params.get("start_date").isEmpty() && !params.get("end_date").isEmpty()) {
			days = java.time.LocalDate.parse(params.get("start_date"))
					.until(java.time.LocalDate.parse(params.get("end_date")), java.time.temporal.ChronoUnit.DAYS) + 1;
		}
		int id = Integer.parseInt(nextId("orders"));
		for (int i = 0; i < shops.length(); i++) {
			JSONObject shop = shops.getJSONObject(i);
			JSONArray goods = shop.getJSONArray("blog_info");
			JSONArray lines = new JSONArray();
			JSONObject blog = null;
			double sum = 0;
			for (int j = 0; j < goods.length(); j++) {
				blog = find("blogs", "id", goods.getJSONObject(j).getString("keyid"));
				if (blog == null) {
					throw new Refused("商品不存在");
				}
				String count = goods.getJSONObject(j).getString("buycount");
				sum += number(blog.getString("price")) * Integer.parseInt(count) * days;
				lines.put(new JSONObject().put("id", String.valueOf(lines.length() + 1)).put("keyid", blog.getString("id"))
						.put("name", blog.getString("name")).put("price", blog.getString("price")).put("buycount", count)
						.put("imgurl", blog.getString("imgurl")).put("imgurlbig", blog.getString("imgurlbig"))
						.put("status", "0"));
			}
			double sendfee = "1".equals(shop.optString("gain_type")) && sum < number(blog.getString("sendfee_free"))
					? number(shop.optString("sendfee")) : 0;
			orders.add(new JSONObject().put("id", String.valueOf(id++)).put("type_id", params.get("module_type"))
					.put("merchant_id", blog.getString("merchant_id")).put("merchant_name", blog.getString("merchant_name"))
					.put("merchant_address", blog.getString("address")).put("merchant_phone", blog.getString("phone"))
					.put("merchant_lng", blog.getString("lng")).put("merchant_lat", blog.getString("lat"))
					.put("deliveryman", "").put("delivery_phone", "").put("delivery_id", "").put("delivery_avatar", "")
					.put("name", shop.optString("name")).put("phone", shop.optString("phone"))
					.put("address", shop.optString("address")).put("content", shop.optString("content"))
					.put("start_date", params.get("start_date")).put("end_date", params.get("end_date"))
					.put("distribute_date", params.get("distribute_date")).put("distribute_time", params.get("distribute_time"))
					.put("consumeflag", "0").put("salecode", String.valueOf(10000000 + new java.util.Random().nextInt(90000000)))
					.put("qrcode", "").put("totalfee", money(sum + sendfee)).put("score", "0")
					.put("status", "0").put("gain_type", shop.optString("gain_type")).put("sendfee", money(sendfee))
					.put("sendfee_free", blog.getString("sendfee_free")).put("blog_info", lines));
		}
		return orders;
	}

	/** The client's order, its qrcode the picture of its salecode that the service draws. */
	private JSONObject accountGet(Map<String, String> params) throws JSONException {
		JSONObject order = order(params, params.get("id"));
		return ok("获取成功", out(order).put("qrcode", getRoot() + "qrcode/" + order.getString("salecode") + ".png"));
	}

	private JSONObject accountTypeList(Map<String, String> params) throws JSONException {
		return items("获取成功", select("account_types", null, null));
	}

	/**
	 * The client's paid orders of one type, the newest first, each with its goods as blog_array; there
	 * a goods's id is its order's, which the review sends back as orderid.
	 */
	private JSONObject accountList(Map<String, String> params) throws JSONException {
		List<JSONObject> orders = select("orders", "client_id", client(params).getString("id"));
		orders.removeIf(row -> !row.optString("type_id").equals(params.get("type_id")) || "0".equals(row.optString("paid")));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject order : page(params, byId(orders, true))) {
			JSONObject row = new JSONObject(order.toString());
			JSONArray goods = (JSONArray) row.remove("blog_info");
			for (int i = 0; i < goods.length(); i++) {
				goods.put(i, out(goods.getJSONObject(i)).put("id", order.getString("id")));
			}
			rows.add(row.put("blog_array", goods));
		}
		return items("获取成功", rows);
	}

	/** 确认收货: an order on its way is done, its goods open to review. */
	private JSONObject accountComplete(Map<String, String> params) throws JSONException {
		JSONObject order = order(params, params.get("id"));
		if (!"1".equals(order.optString("status"))) {
			throw new Refused("该订单不在配送中");
		}
		done(order);
		return ok("确认成功");
	}

	/** keytype "1": the client's order of goods; "2": a done or cancelled delivery, from the client's own list. */
	private JSONObject accountRemove(Map<String, String> params) throws JSONException {
		if ("2".equals(params.get("keytype"))) {
			JSONObject client = client(params);
			JSONObject delivery = find("deliveries", "id", params.get("id"));
			boolean sent = delivery != null && delivery.optString("client_id").equals(client.optString("id"));
			if (!sent) {
				delivery = delivery(params, "delivery_id", client);
			}
			if (!"3".equals(delivery.optString("status")) && !"4".equals(delivery.optString("status"))) {
				throw new Refused("该订单不能删除");
			}
			delivery.put(sent ? "client_removed" : "delivery_removed", "1");
			return ok("删除成功");
		}
		tables.get("orders").remove(order(params, params.get("id")));
		return ok("删除成功");
	}

	private JSONObject cancelReason(Map<String, String> params) throws JSONException {
		return items("获取成功", select("cancel_reasons", null, null));
	}

	/**
	 * Cancels an order not yet consumed or sent, keeping the reason and the remark; what the
	 * balance and the score paid goes back to them.
	 */
	private JSONObject accountCancel(Map<String, String> params) throws JSONException {
		JSONObject client = client(params);
		JSONObject order = order(params, params.get("id"));
		if (!"0".equals(order.optString("status"))) {
			throw new Refused("该订单不能取消");
		}
		order.put("status", "3").put("cancel_reason", params.get("content")).put("cancel_beizhu", params.get("beizhu"));
		orderNotice(order, "您的订单已取消");
		if ("1".equals(order.optString("paid"))) {
			double score = number(order.getString("score"));
			client.put("feeaccount", money(number(client.getString("feeaccount")) + number(order.getString("totalfee")) - score));
			client.put("score", String.valueOf(Math.round(number(client.getString("score")) + score * 100)));
		}
		return ok("提交成功");
	}

	/** 扫二维码: the order whose salecode the code holds is consumed. */
	private JSONObject accountConfirm(Map<String, String> params) throws JSONException {
		client(params);
		JSONObject order = find("orders", "salecode", params.get("salecode"));
		if (order == null) {
			throw new Refused("该二维码不是有效的订单");
		}
		if (!"0".equals(order.optString("status")) && !"1".equals(order.optString("status"))) {
			throw new Refused("该订单已完成或已取消");
		}
		done(order);
		return ok("订单已完成");
	}

	/**
	 * Reviews a goods of the client's done order: the reply goes to the goods's comments and
	 * the goods counts as reviewed; once all its goods are, so does the order.
	 */
	private JSONObject replyAdd(Map<String, String> params) throws JSONException {
		JSONObject client = client(params);
		JSONObject order = order(params, params.get("orderid"));
		JSONArray goods = order.getJSONArray("blog_info");
		JSONObject line = null;
		boolean all = true;
		for (int i = 0; i < goods.length(); i++) {
			if (goods.getJSONObject(i).optString("keyid").equals(params.get("keyid"))) {
				line = goods.getJSONObject(i);
			} else {
				all &= "4".equals(goods.getJSONObject(i).optString("status"));
			}
		}
		if (line == null || !"2".equals(line.optString("status"))) {
			throw new Refused("该商品不能评价");
		}
		line.put("status", "4");
		order.put("status", all ? "4" : "2");
		JSONObject reply = new JSONObject().put("id", nextId("replies")).put("keytype", params.get("keytype"))
				.put("keyid", params.get("keyid")).put("client_id", client.getString("id"))
				.put("nickname", client.getString("nickname")).put("avatar", client.getString("avatar"))
				.put("content", params.get("content")).put("replytype", params.get("replytype"))
				.put("regdate", now());
		for (int i = 0; i < 4; i++) {
			reply.put("imgurl" + i, "").put("imgurl" + i + "big", "");
		}
		tables.get("replies").add(reply);
		JSONObject blog = find("blogs", "id", params.get("keyid"));
		blog.put("replycount", String.valueOf(Integer.parseInt(blog.optString("replycount", "0")) + 1));
		return ok("评价成功");
	}

	/** The client's paid order of that id. */
	private JSONObject order(Map<String, String> params, String id) {
		JSONObject order = find("orders", "id", id);
		if (order == null || "0".equals(order.optString("paid"))
				|| !order.optString("client_id").equals(client(params).optString("id"))) {
			throw new Refused("订单不存在");
		}
		return order;
	}

	/** The order is done (交易完成), each of its goods open to review; its client is told. */
	private void done(JSONObject order) throws JSONException {
		order.put("status", "2").put("consumeflag", "1");
		orderNotice(order, "您的订单已完成");
		JSONArray goods = order.getJSONArray("blog_info");
		for (int i = 0; i < goods.length(); i++) {
			goods.getJSONObject(i).put("status", "2");
		}
	}

	/** A notice of keytype 6 to the order's client, naming the order and its type. */
	private void orderNotice(JSONObject order, String content) throws JSONException {
		notice(order.getString("client_id"), "6", order.getString("id"), content).put("accounttype", order.getString("type_id"));
	}

	/** The id after the table's greatest. */
	String nextId(String table) {
		int max = 0;
		for (JSONObject row : tables.get(table)) {
			max = Math.max(max, Integer.parseInt(row.optString("id")));
		}
		return String.valueOf(max + 1);
	}

	static double number(String value) {
		return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
	}

	static String money(double value) {
		return String.format(java.util.Locale.ROOT, "%.2f", value);
	}

	/** The service's settings, the one row of the table sys. */
	JSONObject sys() {
		return tables.get("sys").get(0);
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
		List<JSONObject> rows = select(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The rows of a table whose field has the value, all of them when field is null. */
	List<JSONObject> select(String table, String field, String value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : tables.get(table)) {
			if (field == null || row.optString(field).equals(value)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Whether the row is in the district; an empty name, "全城" or a city's name is the whole city. */
	boolean inDistrict(JSONObject row, String district) {
		return district == null || district.isEmpty() || district.equals("全城") || find("cities", "name", district) != null
				|| district.equals(row.optString("district_name"));
	}

	/** Whether the row is of the type or of a type under it; no type, "" or "0", is every type. */
	boolean ofType(JSONObject row, String typeid) {
		JSONObject type = find("types", "id", row.optString("type_id"));
		return typeid == null || typeid.isEmpty() || typeid.equals("0") || typeid.equals(row.optString("type_id"))
				|| type != null && typeid.equals(type.optString("parentid"));
	}

	/** A number field of a row, or none when it is empty. */
	static double number(JSONObject row, String field, double none) {
		String value = row.optString(field);
		return value.isEmpty() ? none : Double.parseDouble(value);
	}

	/** Sorts rows by orderby, keeping their order among equals: "1" best rated, "2" most bought, "3" most viewed first. */
	static List<JSONObject> ordered(List<JSONObject> rows, String orderby) {
		String field = "2".equals(orderby) ? "paycount" : "3".equals(orderby) ? "visitcount" : "goodlevel";
		rows.sort(Comparator.comparingDouble(row -> -number(row, field, 0)));
		return rows;
	}

	static List<JSONObject> byId(List<JSONObject> rows, boolean newestFirst) {
		Comparator<JSONObject> order = Comparator.comparingInt(row -> Integer.parseInt(row.optString("id")));
		rows.sort(newestFirst ? order.reversed() : order);
		return rows;
	}

	/** The rows of the request's page: page is 0-based, sys_pagesize rows a page. */
	List<JSONObject> page(Map<String, String> params, List<JSONObject> rows) throws JSONException {
		int size = sys().getInt("sys_pagesize");
		int from = Math.min(Integer.parseInt(params.get("page")) * size, rows.size());
		return rows.subList(from, Math.min(from + size, rows.size()));
	}

	/** A row as it goes out: a value under uploads/ gets the service's root in front. */
	JSONObject out(JSONObject row) throws JSONException {
		JSONObject item = new JSONObject(row.toString());
		for (java.util.Iterator<String> keys = row.keys(); keys.hasNext();) {
			String key = keys.next();
			if (row.optString(key).startsWith("uploads/")) {
				item.put(key, getRoot() + row.getString(key));
			}
		}
		return item;
	}

	JSONObject items(String msg, List<JSONObject> rows) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			items.add(out(row));
		}
		return ok(msg, items.toArray());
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
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> params = type != null && type.startsWith("multipart/form-data")
					? multipart(bytes(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9))
					: form(read(exchange.getRequestBody()));
			String failure;
			synchronized (this) {
				failure = failing.remove(name);
			}
			if ("".equals(failure)) {
				exchange.sendResponseHeaders(503, -1);
				exchange.close();
				return;
			} else if (failure != null) {
				throw new Refused(failure);
			}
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
		send(exchange, "application/json; charset=UTF-8", reply.toString().getBytes("UTF-8"));
	}

	/** GET /uploads/<name>: an uploaded file, else the picture at /webservice/uploads/<name> on the classpath. */
	private void upload(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = uploads.get(path.substring("/uploads/".length()));
		InputStream in = WebService.class.getResourceAsStream("/webservice" + path);
		if (body == null && in == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		body = body == null ? bytes(in) : body;
		String type = URLConnection.guessContentTypeFromName(path);
		send(exchange, type == null ? "application/octet-stream" : type, body);
	}

	/** GET webview/parm/<name>: the page data/webservice/webview/<name>.html (the agreements), else 404. */
	private void page(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		InputStream in = WebService.class.getResourceAsStream("/webservice/webview/" + path.substring(path.lastIndexOf('/') + 1) + ".html");
		if (in == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		send(exchange, "text/html; charset=UTF-8", bytes(in));
	}

	/** GET /qrcode/<salecode>.png: the salecode drawn as a QR code. */
	private void qrcode(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/qrcode/".length());
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(240, 240,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		try {
			com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
					.encode(name.replace(".png", ""), com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
			for (int x = 0; x < 240; x++) {
				for (int y = 0; y < 240; y++) {
					image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
		} catch (com.google.zxing.WriterException e) {
			throw new IOException(e);
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", body);
		send(exchange, "image/png", body.toByteArray());
	}

	/** Answers the request with the body, of the content type. */
	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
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

	/** The fields of a multipart form; each file is kept under a new name, its field "uploads/<name>". */
	private Map<String, String> multipart(byte[] body, String boundary) {
		Map<String, String> params = new HashMap<String, String>();
		Pattern disposition = Pattern.compile("name=\"([^\"]*)\"(; filename=\"[^\"]*?(\\.\\w+)?\")?");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher field = disposition.matcher(head < 0 ? "" : part.substring(0, head));
			if (field.find()) {
				byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (field.group(2) == null) {
					params.put(field.group(1), new String(value, StandardCharsets.UTF_8));
				} else {
					String name = UUID.randomUUID() + (field.group(3) == null ? "" : field.group(3));
					uploads.put(name, value);
					params.put(field.group(1), "uploads/" + name);
				}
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
		return new String(bytes(in), "UTF-8");
	}

	private static byte[] bytes(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
