// Stand-in for the app's servers, on this machine: the news feeds, the portal, the comment, push
// and update servers, the fixed addresses 203.0.113.10 and 203.0.113.19, and the sign-in and post
// APIs of Sina Weibo, Tencent Weibo and Renren. It listens on loopback as the HTTP proxy that Java's
// own settings (http.proxyHost/Port, https.proxyHost/Port) point the app at, so the app's addresses
// stay as they are and no request leaves the machine: a plain request arrives with its whole
// address, an https one as CONNECT, answered with TLS under a certificate that names the host.
// Services answers each request by host and path from the data files beside it.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StandInServer {
	private static StandInServer running;

	private final ServerSocket serverSocket;
	private final SSLContext tls;
	private final Services services;

	/** Starts the stand-in once per process on the loopback port; later calls do nothing. */
	public static synchronized void start(int port, Path data, Path keyStore, char[] password) throws Exception {
		if (running == null) {
			running = new StandInServer(port, new Services(data), keyStore, password);
		}
	}

	private StandInServer(int port, Services services, Path keyStore, char[] password) throws Exception {
		this.services = services;
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore.toFile())) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		// Sets up the JDK's TLS tables now, while the JDK's own providers are the first: Robolectric
		// puts Conscrypt first later, and its EC parameters don't take all of the JDK's curves.
		tls.createSSLEngine();
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::accept, "stand-in server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void accept() {
		while (true) {
			try {
				Socket socket = serverSocket.accept();
				Thread connection = new Thread(() -> serve(socket), "stand-in connection");
				connection.setDaemon(true);
				connection.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket plain = socket) {
			InputStream in = new BufferedInputStream(plain.getInputStream());
			Request request = Request.read(in, null);
			if (request == null) {
				return;
			}
			if ("CONNECT".equals(request.method)) {
				OutputStream out = plain.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				String host = request.target.substring(0, request.target.lastIndexOf(':'));
				try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, host, plain.getPort(), true)) {
					secure.setUseClientMode(false);
					// Only one request is read inside the TLS tunnel, and the tunnel closes after
					// its reply.
					Request inner = Request.read(new BufferedInputStream(secure.getInputStream()), host);
					if (inner != null) {
						services.handle(inner).write(secure.getOutputStream());
					}
				}
			} else {
				services.handle(request).write(plain.getOutputStream());
			}
		} catch (Exception e) {
			System.err.println("stand-in: " + e);
		}
	}

	/** One HTTP request: its host, path, query and form parameters, and multipart files. */
	static class Request {
		String method;
		String target;
		String host;
		String path;
		/** Whether it came through a TLS tunnel. */
		boolean secure;
		final Map<String, String> headers = new LinkedHashMap<String, String>();
		final Map<String, String> params = new LinkedHashMap<String, String>();
		final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		/** Reads a request; host is the tunnel's host, or null when the target names it. */
		static Request read(InputStream in, String host) throws IOException {
			String line = readLine(in);
			if (line == null || line.isEmpty()) {
				return null;
			}
			Request request = new Request();
			String[] parts = line.split(" ");
			request.method = parts[0];
			request.target = parts[1];
			for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
				int colon = header.indexOf(':');
				request.headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
			}
			if ("CONNECT".equals(request.method)) {
				return request;
			}
			URI uri = URI.create(request.target);
			request.host = host != null ? host : uri.getHost();
			request.secure = host != null;
			request.path = uri.getRawPath();
			parseForm(uri.getRawQuery(), request.params);
			// The body length comes only from Content-Length, so a chunked body
			// (Transfer-Encoding: chunked), which HTTP/1.1 allows, is not read and its form fields
			// are lost.
			int length = Integer.parseInt(request.headers.getOrDefault("content-length", "0"));
			byte[] body = in.readNBytes(length);
			String type = request.headers.getOrDefault("content-type", "");
			if (type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), request.params);
			}
			return request;
		}

		private static String readLine(InputStream in) throws IOException {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			for (int c = in.read(); c != '\n'; c = in.read()) {
				if (c == -1) {
					return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
				}
				if (c != '\r') {
					line.write(c);
				}
			}
			return line.toString(StandardCharsets.UTF_8);
		}

		private static void parseForm(String form, Map<String, String> params) {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}

		/** Each part: a field (its text) or a file (its bytes), by the name of the part. */
		private static void parseMultipart(byte[] body, String boundary, Request request) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			String delimiter = "--" + boundary;
			for (String part : text.split(delimiter)) {
				int blank = part.indexOf("\r\n\r\n");
				if (blank < 0) {
					continue;
				}
				String head = part.substring(0, blank);
				String content = part.substring(blank + 4, part.length() - 2);
				String name = head.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (head.contains("filename=")) {
					request.files.put(name, bytes);
				} else {
					request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}
	}

	/** One HTTP reply; the connection closes after it. */
	static class Response {
		final int status;
		final String type;
		final byte[] body;
		String location;

		Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Response text(int status, String type, String body) {
			return new Response(status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
		}

		static Response redirect(String location) {
			Response response = text(302, "text/plain", "");
			response.location = location;
			return response;
		}

		void write(OutputStream out) throws IOException {
			// The reason phrase is always "OK" below 400 and "Error" otherwise, so a 302 reads
			// "302 OK" rather than HTTP's "Found".
			StringBuilder head = new StringBuilder("HTTP/1.1 " + status + (status < 400 ? " OK" : " Error") + "\r\n");
			head.append("Content-Type: ").append(type).append("\r\nContent-Length: ").append(body.length).append("\r\n");
			if (location != null) {
				head.append("Location: ").append(location).append("\r\n");
			}
			// Every reply closes the connection, and serve reads only one request on each
			// connection or tunnel, unlike HTTP/1.1, where connections stay open for more requests
			// by default.
			head.append("Connection: close\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			out.write(body);
			out.flush();
		}
	}
}
