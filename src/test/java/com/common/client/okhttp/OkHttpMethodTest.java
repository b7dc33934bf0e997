package com.common.client.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The request each helper sends, how api.base replaces the base, and the failure path.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpMethodTest {
	private HttpServer server;
	private String base;
	private String method, uri, query, body, contentType;
	private int status = 200;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			method = exchange.getRequestMethod();
			uri = exchange.getRequestURI().getPath();
			query = exchange.getRequestURI().getQuery();
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] answer = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("api.base", base + "/api-app");
	}

	@After
	public void stop() {
		System.clearProperty("api.base");
		server.stop(0);
	}

	private static TreeMap<String, Object> params() {
		TreeMap<String, Object> params = new TreeMap<>();
		params.put("name", "a b&c");
		params.put("page", 2);
		params.put("none", null);
		return params;
	}

	@Test
	public void getSendsQueryToApiBase() throws Exception {
		Object[] result = call(OkHttpGetMethod.getInstance(context), "http://api.example/api-app");
		assertEquals(1, result[1]);
		assertEquals("{\"code\":200}", result[0]);
		assertEquals("GET", method);
		assertEquals("/api-app/bookApp/list.shtml", uri);
		assertEquals("name=a b&c&page=2", query);
	}

	@Test
	public void postSendsFormBody() throws Exception {
		Object[] result = call(OkHttpPostMethod.getInstance(context), "http://api.example/api-app");
		assertEquals(1, result[1]);
		assertEquals("POST", method);
		assertEquals("/api-app/bookApp/list.shtml", uri);
		assertEquals("application/x-www-form-urlencoded", contentType);
		assertEquals("name=a b&c|page=2", decodeForm(body));
	}

	@Test
	public void urlIsKeptWithoutApiBase() throws Exception {
		System.clearProperty("api.base");
		assertEquals(1, call(OkHttpGetMethod.getInstance(context), base + "/other")[1]);
		assertEquals("/other/bookApp/list.shtml", uri);
	}

	@Test
	public void failuresAreNotStatusOne() throws Exception {
		status = 500;
		assertNotEquals(1, call(OkHttpGetMethod.getInstance(context), base)[1]);
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("api.base", "http://127.0.0.1:" + port + "/api-app");
		assertNotEquals(1, call(OkHttpPostMethod.getInstance(context), base)[1]);
	}

	/**
	 * Runs the request and idles the paused main looper until the answer came back on it.
	 */
	private Object[] call(OkHttpMethod helper, String url) throws Exception {
		AtomicReference<Object[]> result = new AtomicReference<>();
		helper.getData(context, url, "/bookApp/list.shtml", params(), true, false, (body, resultStatus) -> {
			assertEquals(Looper.getMainLooper(), Looper.myLooper());
			result.set(new Object[]{body, resultStatus});
		});
		long end = System.currentTimeMillis() + 10000;
		while (result.get() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return result.get();
	}

	private static String decodeForm(String form) throws Exception {
		StringBuilder out = new StringBuilder();
		for (String pair : form.split("&")) {
			out.append(out.length() > 0 ? "|" : "").append(URLDecoder.decode(pair, "UTF-8"));
		}
		return out.toString();
	}
}
