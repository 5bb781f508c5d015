// Stand-in for the game's push server (push-server.example, which can't be had here). It runs in
// this process on 127.0.0.1:80; stubs/hosts, given to the JVM as -Djdk.net.hosts.file, points the
// server's name here. GET /easy-apns/gcm.php?task=register with a gameID and a devicetoken records
// the device and answers "nice"; any other request gets an error line.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushServer {
	/** The query of each device registered, in order. */
	public static final List<Map<String, String>> registered = new CopyOnWriteArrayList<>();
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/easy-apns/gcm.php", PushServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String answer = "error: not a registration";
		if ("GET".equals(exchange.getRequestMethod()) && "register".equals(query.get("task"))
				&& !query.getOrDefault("gameID", "").isEmpty() && !query.getOrDefault("devicetoken", "").isEmpty()) {
			registered.add(query);
			answer = "nice";
		}
		System.out.println("push server: " + exchange.getRequestURI() + " -> " + answer);
		byte[] body = (answer + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer.equals("nice") ? 200 : 400, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
