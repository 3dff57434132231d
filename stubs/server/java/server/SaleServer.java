/*
 * Small working replacement of the app's server, which can't be had here. It listens on
 * 127.0.0.1:80 and computes every answer of /app/sale/interface/NAME from a JSON content file
 * (stubs/server/content.json, or the file named by -Dsale.content); the files under /app/ come
 * from stubs/server/app. Every answer is {"state", "message", "data": [...]}, state 0 success.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SaleServer {

	private static final String INTERFACE = "/app/sale/interface/";
	private static final File HOME = new File("stubs/server");

	private static final Executor EXECUTOR = Executors.newFixedThreadPool(4);

	private static HttpServer server;
	private static volatile JSONObject content;
	private static final List<String> terminals = Collections.synchronizedList(new ArrayList<String>());

	/** Starts the server once, with the content file named by -Dsale.content or the shipped one. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		load(new File(System.getProperty("sale.content", new File(HOME, "content.json").getPath())));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", SaleServer::handle);
		server.setExecutor(EXECUTOR);
		server.start();
	}

	/** Stops listening, as a server that can't be reached; start() brings it back. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static synchronized void load(File file) throws IOException {
		try {
			content = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(file + ": " + e.getMessage(), e);
		}
	}

	/** The content in force; a change to it shows in the next answers. */
	public static JSONObject content() {
		return content;
	}

	/** The terminals recorded by saveTerminalInfo, as "macAddress terminalType". */
	public static List<String> terminals() {
		return terminals;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		byte[] body;
		String type;
		int status = 200;
		try {
			if (path.startsWith(INTERFACE)) {
				body = answer(path.substring(INTERFACE.length()), query).toString().getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			} else {
				File file = new File(HOME, path.substring(1));
				boolean inside = file.getCanonicalPath().startsWith(new File(HOME, "app").getCanonicalPath());
				if (!path.startsWith("/app/") || !inside || !file.isFile()) {
					status = 404;
					body = "not found".getBytes(StandardCharsets.UTF_8);
					type = "text/plain";
				} else {
					body = Files.readAllBytes(file.toPath());
					type = path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8"
							: "application/octet-stream";
				}
			}
		} catch (JSONException e) {
			status = 500;
			body = ("content file: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static JSONObject answer(String name, Map<String, String> query) throws JSONException {
		JSONObject c = content;
		switch (name) {
		case "indexTab":
			return listOrFailure(c.getJSONArray("tabs"), "暂无栏目");
		case "getVersion":
			JSONArray versions = new JSONArray();
			for (JSONObject v : objects(c.getJSONArray("versions"))) {
				if (v.getString("sysType").equals(query.get("sysType"))) {
					versions.put(v);
				}
			}
			return listOrFailure(versions, "无此系统的版本信息");
		case "saveTerminalInfo":
			String mac = query.get("macAddress");
			if (mac == null || mac.isEmpty()) {
				return failure("缺少macAddress");
			}
			String terminal = mac + " " + query.get("terminalType");
			terminals.add(terminal);
			System.out.println("saveTerminalInfo: " + terminal);
			return success(new JSONArray());
		case "advertiseList":
			return listOrFailure(c.getJSONArray("adverts"), "暂无广告");
		case "indexChannel":
			JSONArray panels = new JSONArray();
			for (JSONObject channel : objects(c.getJSONArray("channels"))) {
				JSONObject panel = pick(channel, "id", "title", "content", "img", "type");
				JSONArray list = new JSONArray();
				for (JSONObject item : newestFirst(channel).subList(0, Math.min(c.getInt("homeSize"), channel.getJSONArray("items").length()))) {
					list.put(pick(item, "id", "title", "content", "img").put("type", channel.getString("type")));
				}
				panels.put(panel.put("list", list));
			}
			return listOrFailure(panels, "暂无频道");
		case "getChannel":
			JSONObject channel = channel(query.get("id"));
			if (channel == null) {
				return failure("频道不存在: " + query.get("id"));
			}
			List<JSONObject> items = newestFirst(channel);
			String time = query.get("time");
			// page=-1 is the newest page; page=1 with a time is the page older than that time.
			if (!"-1".equals(query.get("page")) && time != null && !time.equals("null")) {
				long before = Long.parseLong(time);
				List<JSONObject> older = new ArrayList<JSONObject>();
				for (JSONObject item : items) {
					if (item.getLong("time") < before) {
						older.add(item);
					}
				}
				items = older;
			}
			JSONArray page = new JSONArray();
			for (JSONObject item : items.subList(0, Math.min(c.getInt("pageSize"), items.size()))) {
				page.put(pick(item, "id", "title", "content", "img", "time"));
			}
			return success(page);
		case "detail":
			JSONObject tab = channel(query.get("tabid"));
			for (JSONObject item : tab == null ? new ArrayList<JSONObject>() : objects(tab.getJSONArray("items"))) {
				if (item.getString("id").equals(query.get("contentid"))) {
					String encoded = URLEncoder.encode(item.getString("path"), StandardCharsets.UTF_8);
					return success(new JSONArray().put(new JSONObject().put("path", encoded)));
				}
			}
			return failure("内容不存在: " + query.get("tabid") + "/" + query.get("contentid"));
		default:
			return failure("未知接口: " + name);
		}
	}

	private static JSONObject channel(String id) throws JSONException {
		for (JSONObject channel : objects(content.getJSONArray("channels"))) {
			if (channel.getString("id").equals(id)) {
				return channel;
			}
		}
		return null;
	}

	private static List<JSONObject> newestFirst(JSONObject channel) throws JSONException {
		List<JSONObject> items = objects(channel.getJSONArray("items"));
		items.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
		return items;
	}

	private static List<JSONObject> objects(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject to = new JSONObject();
		for (String key : keys) {
			to.put(key, from.get(key));
		}
		return to;
	}

	private static JSONObject listOrFailure(JSONArray data, String message) throws JSONException {
		return data.length() > 0 ? success(data) : failure(message);
	}

	private static JSONObject success(JSONArray data) throws JSONException {
		return new JSONObject().put("state", 0).put("message", "成功").put("data", data);
	}

	private static JSONObject failure(String message) throws JSONException {
		return new JSONObject().put("state", 1).put("message", message).put("data", new JSONArray());
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}
}
