/*
 * Stand-in for the app's own HTTP server (api.carwash.example and the other hosts the app names).
 * One small program on the JDK's HttpServer, with its state in memory. The app reaches it through
 * the JVM's http.proxyHost / http.proxyPort settings, so every http:// URL the code names lands here;
 * a route is the path without its leading slashes and query, e.g. "User/car_list".
 * Each area of the app registers its requests from its own file (XxxApi.register); an uploaded avatar
 * is served back as its image under Uploads/head/ (Users.headImage).
 * Run: java -cp target/test-classes washserver.StubServer [port]
 */
package washserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

	/** One request's handler: reads the request's parameters, answers a JSON text. */
	public interface Api {
		String handle(Map<String, String> params) throws Exception;
	}

	static final Map<String, Api> ROUTES = new HashMap<>();

	static {
		register();
	}

	/** Puts every area's requests into ROUTES, and clears their state. */
	static synchronized void register() {
		ROUTES.clear();
		Users.register(ROUTES);
		HomeApi.register(ROUTES);
		AddressApi.register(ROUTES);
		CarsApi.register(ROUTES);
		OrdersApi.register(ROUTES);
		OldWashApi.register(ROUTES);
		VipApi.register(ROUTES);
		RecordsApi.register(ROUTES);
		MaintApi.register(ROUTES);
	}

	/** Forgets every user, car, order...: the state a fresh server has. */
	public static void reset() {
		register();
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StubServer::serve);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		start(port);
		System.out.println("server stand-in on 127.0.0.1:" + port);
	}

	static void serve(HttpExchange ex) throws IOException {
		String route = ex.getRequestURI().getPath().replaceAll("^/+", "").replaceAll("/+", "/");
		Map<String, String> params = new LinkedHashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), params);
		parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
		byte[] head = route.startsWith("Uploads/head/") ? Users.headImage(route.substring("Uploads/head".length())) : null;
		if (head != null) {
			ex.getResponseHeaders().set("Content-Type", "image/jpeg");
			ex.sendResponseHeaders(200, head.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(head);
			}
			return;
		}
		Api api;
		synchronized (StubServer.class) {
			api = ROUTES.get(route);
		}
		int code = 200;
		String body;
		try {
			if (api == null) {
				code = 404;
				body = fail("101", "unknown request " + route);
			} else {
				synchronized (StubServer.class) {
					body = api.handle(params);
				}
			}
		} catch (Exception e) {
			code = 500;
			body = fail("101", String.valueOf(e));
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static void parseForm(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; ) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	/** The envelope the app parses: err = [code, message], status = code, data. */
	public static String ok(Object data) {
		Map<String, Object> m = Json.obj("err", Json.list("100", "成功"), "status", 100, "msg", "成功");
		m.put("data", data);
		return Json.write(m);
	}

	public static String fail(String code, String message) {
		return Json.write(Json.obj("err", Json.list(code, message), "status", Integer.parseInt(code), "msg", message));
	}
}
