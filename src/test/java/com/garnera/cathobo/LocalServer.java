package com.garnera.cathobo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A server a test runs itself for the URLs the framework's callers give it: answers what it is told to. */
public final class LocalServer {

	/** What came in: method, path with query, body. */
	public final List<String[]> requests = Collections.synchronizedList(new ArrayList<String[]>());
	private final Map<String, byte[]> answers = new HashMap<String, byte[]>();
	private final Map<String, Integer> declaredLengths = new HashMap<String, Integer>();
	private final HttpServer http;

	public LocalServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		http.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			requests.add(new String[] { ex.getRequestMethod(), ex.getRequestURI().toString(),
					new String(ex.getRequestBody().readAllBytes(), "UTF-8") });
			byte[] body = answers.get(path);
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.sendResponseHeaders(200, declaredLengths.getOrDefault(path, body.length));
				try (OutputStream out = ex.getResponseBody()) {
					out.write(body);
				} catch (IOException cut) {
					// the client saw a short body
				}
			}
			ex.close();
		});
		http.start();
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

	public String url(String path) {
		return "http://localhost:" + http.getAddress().getPort() + path;
	}

	public void stop() {
		http.stop(0);
	}
}
