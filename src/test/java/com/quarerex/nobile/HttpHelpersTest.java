/*
 * Tests the app's HTTP helpers at the network level. JSON replies from the platform parse into
 * nested ParsedJSONItem objects and lists. A server that cannot be reached, or never answers,
 * yields null or false instead of an exception or a hang. post sends its value as a single JSON
 * body. Two tests run a small server of their own, either to see what the app sends or to never
 * answer at all.
 */
package com.quarerex.nobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quarerex.app.connectivity.Communication;
import com.quarerex.app.model.ParsedJSONItem;
import com.quarerex.app.utils.HttpHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class HttpHelpersTest extends AppTestBase {

	@Test
	public void downloadItemParsesNestedObjectsAndLists() {
		ParsedJSONItem gallery = ActivityBase.downloadItem(platform.getBase() + "/3/gallery.getList?moduleId=15");
		assertEquals("ok", gallery.getString("status"));
		// Numbers come back as Integer, and lists of objects as lists of ParsedJSONItem.
		assertEquals(Integer.valueOf(2), gallery.getInteger("totalItems"));
		ParsedJSONItem album = gallery.getItemList("items").get(0);
		assertEquals("Album 1", album.getString("name"));
		assertEquals("album1-2.jpg", album.getItemList("images").get(1).getString("filename"));

		ParsedJSONItem coupon = HttpHelper.get(platform.getBase() + "/3/promotion.get?itemId=71", null);
		assertEquals(Integer.valueOf(71), coupon.getInteger("id"));
	}

	@Test
	public void unreachableServerGivesNull() throws Exception {
		// Binding port 0 picks a free port, and closing the socket leaves a port that nothing
		// listens on, so the connection is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		String nowhere = "http://127.0.0.1:" + closed.getLocalPort() + "/3/app.getProperty";
		assertNull(HttpHelper.get(nowhere, null));
		assertNull(ActivityBase.downloadItem(nowhere));
	}

	@Test
	public void postSendsItsValueAsOneJsonBody() throws Exception {
		final List<String> received = new ArrayList<String>();
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Records the Content-Type header values and then the whole body, which the \A delimiter
		// reads as a single token.
		echo.createContext("/", exchange -> {
			received.addAll(exchange.getRequestHeaders().get("Content-Type"));
			received.add(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
			byte[] body = "{\"status\":\"ok\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		echo.start();
		try {
			String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/3/app.postToken";
			assertEquals("ok", HttpHelper.post(url, null, "{\"token\":\"abc\"}").getString("status"));
		} finally {
			echo.stop(0);
		}
		// Two entries mean exactly one Content-Type value followed by the body.
		assertEquals(2, received.size());
		assertTrue(received.get(0).startsWith("application/json"));
		assertEquals("{\"token\":\"abc\"}", received.get(1));
	}

	@Test
	public void silentServerTimesOutInsteadOfHanging() throws Exception {
		// The socket accepts connections at the system level but is never read or answered, so
		// each request waits for a reply that does not come.
		ServerSocket silent = new ServerSocket(0);
		final String url = "http://127.0.0.1:" + silent.getLocalPort() + "/3/promotion.checkToken";
		// Four threads run the four calls at once, so the 30 second limit covers one timeout
		// rather than four in a row.
		ExecutorService calls = Executors.newFixedThreadPool(4);
		List<Callable<Object>> requests = new ArrayList<Callable<Object>>();
		requests.add(() -> HttpHelper.get(url, null));
		requests.add(() -> ActivityBase.downloadItem(url));
		requests.add(() -> new Communication().downloadCheckToken(url));
		requests.add(() -> new Communication().downloadPostToken(url));
		try {
			// invokeAll cancels any call still running after 30 seconds, so a cancelled future
			// means a helper hung.
			for (Future<Object> answer : calls.invokeAll(requests, 30, TimeUnit.SECONDS)) {
				assertFalse("still waiting after 30 s", answer.isCancelled());
				Object result = answer.get();
				// The token calls report failure as false; the others report it as null.
				assertTrue(result == null || Boolean.FALSE.equals(result));
			}
		} finally {
			calls.shutdownNow();
			silent.close();
		}
		// The first Communication log entry carries the socket's timeout message.
		assertTrue(ShadowLog.getLogsForTag("Communication").get(0).msg.contains("timed out"));
	}
}
