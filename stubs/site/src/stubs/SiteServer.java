/*
 * Stand-in for the site's server (data_url, version_url, apk_url in strings.xml): a small static
 * file server on 127.0.0.1 that serves the files kept in stubs/site/files (the data JSON, the
 * version reply and an apk file). Not part of the app.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class SiteServer {

	/** The port strings.xml points the site's URLs at. */
	public static final int PORT = 8765;

	/** Serves the files under root on 127.0.0.1:port until stopped. */
	public static HttpServer start(final File root, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
				boolean found = file.isFile() && file.getPath().startsWith(root.getCanonicalPath());
				byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
				exchange.sendResponseHeaders(found ? 200 : 404, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	/** The site as shipped in stubs/site/files, run from the project's root. */
	public static HttpServer start() throws IOException {
		return start(new File("stubs/site/files"), PORT);
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("site server on http://127.0.0.1:" + PORT + "/");
	}
}
