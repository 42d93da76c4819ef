package com.garnera.cathobo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * A server a test runs itself for the URLs the framework's callers give it: answers what it is told to,
 * one connection per request, and can cut a download short or hold it back.
 */
public final class LocalServer {

	/** What came in: method, path with query, body. */
	public final List<String[]> requests = Collections.synchronizedList(new ArrayList<String[]>());
	/**
	 * Answers are looked up by path alone, so a query string never changes which body is served.
	 */
	private final Map<String, byte[]> answers = new ConcurrentHashMap<String, byte[]>();
	/**
	 * A path absent from this map announces its body's true length. -1 means no Content-Length
	 * header at all.
	 */
	private final Map<String, Integer> declaredLengths = new ConcurrentHashMap<String, Integer>();
	private final Set<String> stalled = ConcurrentHashMap.newKeySet();
	/**
	 * One latch holds every stalled path. stop() releases them all at once, and a latch cannot be
	 * re-armed, so nothing is held after stop.
	 */
	private final CountDownLatch released = new CountDownLatch(1);
	private final ServerSocket socket;

	public LocalServer() throws IOException {
		// Port 0 takes any free port, and binding to loopback keeps the server off other hosts.
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					Socket client = socket.accept();
					// Each connection gets its own thread, so a held answer never blocks the
					// others.
					new Thread(() -> answer(client)).start();
				} catch (IOException closed) {
					// accept() throws once stop() closes the socket, which ends this thread. As a
					// daemon it never keeps the JVM alive.
					return;
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void answer(Socket client) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			String[] requestLine = line(in).split(" ");
			int length = 0;
			// Headers run up to the first empty line. Without a Content-Length header the recorded
			// body is empty.
			for (String header = line(in); !header.isEmpty(); header = line(in)) {
				if (header.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(header.substring("content-length:".length()).trim());
				}
			}
			String path = URI.create(requestLine[1]).getPath();
			// Requests are recorded before the answer is chosen, so 404s appear in requests too.
			requests.add(new String[] { requestLine[0], requestLine[1], new String(in.readNBytes(length), StandardCharsets.UTF_8) });
			byte[] body = answers.get(path);
			OutputStream out = c.getOutputStream();
			String status = body == null ? "404 Not Found" : "200 OK";
			int declared = body == null ? 0 : declaredLengths.getOrDefault(path, body.length);
			String lengthHeader = declared < 0 ? "" : "Content-Length: " + declared + "\r\n";
			out.write(("HTTP/1.1 " + status + "\r\n" + lengthHeader + "Connection: close\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			if (body != null) {
				out.write(body);
				out.flush();
				if (stalled.contains(path)) {
					// The connection stays open, so a client waiting for the announced remainder
					// blocks until stop().
					released.await();
				}
			}
		} catch (IOException | InterruptedException e) {
			// the client went away
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		// A line ends at \n or at end of stream, with every \r dropped. At end of stream the empty
		// result ends the header loop.
		for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	public LocalServer serve(String path, byte[] body) {
		answers.put(path, body);
		return this;
	}

	/** Serves body while announcing a longer one, as a download cut short. */
	public LocalServer serveShort(String path, byte[] body) {
		declaredLengths.put(path, body.length + 100);
		return serve(path, body);
	}

	/** Serves body with no length announced: it ends where the connection closes. */
	public LocalServer serveUnsized(String path, byte[] body) {
		declaredLengths.put(path, -1);
		return serve(path, body);
	}

	/** Serves the start of a download, then holds the rest back until the server stops. */
	public LocalServer serveStalled(String path, byte[] start) {
		stalled.add(path);
		// A stalled path also announces 100 extra bytes, so the client keeps waiting after the
		// last byte sent.
		return serveShort(path, start);
	}

	public String url(String path) {
		return "http://localhost:" + socket.getLocalPort() + path;
	}

	public void stop() throws IOException {
		released.countDown();
		socket.close();
	}
}
