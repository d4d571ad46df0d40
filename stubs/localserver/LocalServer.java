package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the servers the app calls, on this machine: the ad server answers every ad
 * request with 204 (no ad).
 */
public final class LocalServer {

	private final HttpServer server;

	public LocalServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/getAds", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, 204, null);
			}
		});
	}

	public LocalServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** host:port of the running server. */
	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	static void reply(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
		if (json != null) {
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		exchange.sendResponseHeaders(status, json == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		LocalServer server = new LocalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089).start();
		System.out.println("Local server on " + server.address());
	}
}
