/*
 * Stand-in for the content platform's API server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers the app's requests from a content file of JSON documents keyed by request
 * path and query. "{base}" in the file becomes this server's own base URL. Started by the tests
 * and by the README's start, which point the app at it through the system property platform.url.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer implements HttpHandler {

	public static final String CONTENT = "stubs/platform-content.json";
	static final int PAGE_SIZE = 10;
	private static PlatformServer running;

	private final HttpServer server;
	private final String base;
	private final JSONObject content;
	private final Set<String> couponTokens = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> deviceTokens = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Starts the stand-in once with the project's content and sets platform.url to its address.
	 */
	public static synchronized PlatformServer start() throws IOException, JSONException {
		if (running == null) {
			running = new PlatformServer(new File(CONTENT));
			System.setProperty("platform.url", running.base);
		}
		return running;
	}

	public PlatformServer(File contentFile) throws IOException, JSONException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		String text = new String(Files.readAllBytes(contentFile.toPath()), StandardCharsets.UTF_8);
		content = new JSONObject(text.replace("{base}", base));
		server.createContext("/", this);
		server.start();
	}

	public String getBase() {
		return base;
	}

	/**
	 * Whether app.postToken recorded this device token for the slugline.
	 */
	public boolean hasDeviceToken(String slugline, String token) {
		return deviceTokens.contains(slugline + " " + token);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = parameters(query);
		JSONObject answer;
		try {
			if (path.endsWith("/promotion.checkToken")) {
				answer = new JSONObject().put("tokenExist",
						couponTokens.contains(params.get("itemId") + " " + params.get("token")));
			} else if (path.endsWith("/promotion.postToken")) {
				answer = new JSONObject().put("success",
						couponTokens.add(params.get("itemId") + " " + params.get("token")));
			} else if (path.endsWith("/app.postToken")) {
				deviceTokens.add(params.get("slugline") + " " + params.get("token"));
				answer = new JSONObject().put("success", true);
			} else {
				answer = document(path, query);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		System.out.println("platform stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
				+ " -> " + (answer.has("status") ? answer.optString("status") : answer.toString()));
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * The stored document for the path and query without its page parameter; with page=N its
	 * "items" are cut to page N. "totalItems" is always the full count.
	 */
	JSONObject document(String path, String query) throws JSONException {
		int page = 0;
		List<String> key = new ArrayList<String>();
		if (query != null) {
			for (String parameter : query.split("&")) {
				if (parameter.startsWith("page="))
					page = Integer.parseInt(parameter.substring(5));
				else
					key.add(parameter);
			}
		}
		JSONObject stored = content.optJSONObject(key.isEmpty() ? path : path + "?" + String.join("&", key));
		if (stored == null)
			return new JSONObject().put("status", "error");
		JSONObject answer = new JSONObject(stored.toString()).put("status", "ok");
		JSONArray items = stored.optJSONArray("items");
		if (items != null) {
			answer.put("totalItems", items.length());
			if (page > 0) {
				JSONArray cut = new JSONArray();
				for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, items.length()); i++)
					cut.put(items.get(i));
				answer.put("items", cut);
			}
		}
		return answer;
	}

	private static Map<String, String> parameters(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String parameter : query.split("&")) {
				int eq = parameter.indexOf('=');
				if (eq > 0)
					params.put(parameter.substring(0, eq),
							URLDecoder.decode(parameter.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}
}
