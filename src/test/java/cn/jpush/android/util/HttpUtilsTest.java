package cn.jpush.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	private HttpServer server;
	private final AtomicInteger requests = new AtomicInteger();
	private String url;

	@Before
	public void serve() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				requests.incrementAndGet();
				byte[] body = "hello".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/a.txt";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void downloadFileSavesTheBodyUnderTheUrlsName() throws Exception {
		final String[] path = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		HttpUtils.downloadFile(url, dir.getPath(), new DownloadCallback() {
			public void onResult(boolean result, String saved) {
				path[0] = result ? saved : null;
				done.countDown();
			}
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
		assertEquals(new File(dir, "a.txt").getPath(), path[0]);
		assertEquals("hello", new String(Files.readAllBytes(new File(dir, "a.txt").toPath()), "UTF-8"));
	}

	// Both add a request header with a blank name: the server answers 400 Bad Request without
	// handing the request on, which fetchText gives as "" and fetchBytes as null
	@Test
	public void fetchTextIsRefusedForItsBlankHeaderName() {
		assertEquals("", HttpUtils.fetchText(url, 1, 200));
		assertEquals(0, requests.get());
	}

	@Test
	public void fetchBytesIsRefusedForItsBlankHeaderName() {
		assertNull(HttpUtils.fetchBytes(url, 5, 5000L, 4));
		assertEquals(0, requests.get());
	}

	@Test
	public void fetchBytesKeepsABodySentWithoutItsLength() throws Exception {
		ServerSocket chunked = chunkedServer("hello");
		try {
			assertArrayEquals("hello".getBytes("UTF-8"),
					HttpUtils.fetchBytes("http://127.0.0.1:" + chunked.getLocalPort() + "/a.txt", 5, 5000L, 4));
		} finally {
			chunked.close();
		}
	}

	// A local server that takes any request, blank header names too, and answers 200 with a chunked
	// body (no Content-Length)
	public static ServerSocket chunkedServer(final String body) throws IOException {
		final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						Socket client = socket.accept();
						BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
						String line;
						while ((line = in.readLine()) != null && line.length() > 0) {
						}
						client.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\nConnection: close\r\n\r\n"
								+ Integer.toHexString(body.length()) + "\r\n" + body + "\r\n0\r\n\r\n").getBytes("UTF-8"));
						client.close();
					}
				} catch (IOException e) {
					// closed
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return socket;
	}
}
