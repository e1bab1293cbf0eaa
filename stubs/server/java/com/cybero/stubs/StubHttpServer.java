/*
 * Stand-in for the app's HTTP front end at http://<host>/dreamrunner/: the Hessian services
 * (POST /dreamrunner/<service>, as com.caucho.hessian.client.HessianProxy sends them), the upload
 * endpoint (POST /dreamrunner/upload, multipart "type" + "file" parts, as
 * com.cybero.sns.android.anywhered.util.FileUploader sends them) and the stored files
 * (GET /dreamrunner/files/<name>). Plain Java, no Android: a small HTTP/1.1 server on raw sockets,
 * one thread per connection, bodies by Content-Length (or chunked), listening on 127.0.0.1 only.
 * The session cookie goes out as "Set-Cookie", the spelling the app's client reads.
 */
package com.cybero.stubs;

import com.caucho.hessian.server.HessianSkeleton;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class StubHttpServer implements Runnable {
	private static final String PREFIX = "/dreamrunner/";
	private final ServerSocket mServer;
	private final Map<String, HessianSkeleton> mServices = new HashMap<String, HessianSkeleton>();
	private final File mDir;

	public StubHttpServer(int port) throws IOException {
		mServer = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		mDir = Files.createTempDirectory("stub-uploads").toFile();
		mDir.deleteOnExit();
		StubBackend.sBaseUrl = "http://127.0.0.1:" + getPort() + PREFIX;
	}

	public int getPort() { return mServer.getLocalPort(); }

	public <T> void addService(String name, Class<T> api, T impl) {
		mServices.put(name, new HessianSkeleton(impl, api));
	}

	public void start() {
		Thread t = new Thread(this, "StubHttpServer");
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void run() {
		while (!mServer.isClosed()) {
			try {
				final Socket s = mServer.accept();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(s);
					}
				}, "StubHttpConnection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!mServer.isClosed()) { e.printStackTrace(); }
			}
		}
	}

	private void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			String line;
			while ((line = readLine(in)) != null && line.length() > 0) {
				String[] req = line.split(" ");
				Map<String, String> headers = new HashMap<String, String>();
				for (String h; (h = readLine(in)) != null && h.length() > 0;) {
					int c = h.indexOf(':');
					if (c > 0) { headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim()); }
				}
				byte[] body = readBody(in, headers);
				boolean close = "close".equalsIgnoreCase(headers.get("connection"));
				// One request at a time: the in-memory data needs no other locking.
				synchronized (StubBackend.class) { handle(req[0], req.length > 1 ? req[1] : "/", headers, body, out); }
				if (close) { break; }
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}

	private void handle(String method, String path, Map<String, String> headers, byte[] body, OutputStream out)
			throws IOException {
		String sid = StubBackend.session(cookie(headers.get("cookie")));
		String setCookie = sid.equals(cookie(headers.get("cookie"))) ? null : StubBackend.COOKIE + "=" + sid + "; Path=/";
		if (!path.startsWith(PREFIX)) {
			respond(out, 404, "text/plain", "not found".getBytes("UTF-8"), setCookie);
			return;
		}
		String name = path.substring(PREFIX.length());
		try {
			if ("GET".equals(method) && name.startsWith("files/")) {
				File f = new File(mDir, new File(name.substring(6)).getName());
				if (f.isFile()) {
					respond(out, 200, "application/octet-stream", Files.readAllBytes(f.toPath()), setCookie);
				} else {
					respond(out, 404, "text/plain", "no such file".getBytes("UTF-8"), setCookie);
				}
			} else if ("POST".equals(method) && name.equals("upload")) {
				respond(out, 200, "application/json; charset=UTF-8", upload(headers.get("content-type"), body), setCookie);
			} else if ("POST".equals(method) && mServices.containsKey(name)) {
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				mServices.get(name).invoke(new ByteArrayInputStream(body), reply);
				respond(out, 200, "x-application/hessian", reply.toByteArray(), setCookie);
			} else {
				respond(out, 404, "text/plain", ("no service " + name).getBytes("UTF-8"), setCookie);
			}
		} catch (Exception e) {
			e.printStackTrace();
			respond(out, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"), setCookie);
		}
	}

	/** Stores each "file" part and answers the JSON FileUploader reads. */
	private byte[] upload(String contentType, byte[] body) throws IOException {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		StringBuilder names = new StringBuilder();
		String type = null;
		if (b >= 0) {
			String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
			String all = new String(body, "ISO-8859-1");
			for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) { continue; }
				String head = part.substring(0, split);
				String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
				if (head.contains("name=\"type\"")) {
					type = new String(content.getBytes("ISO-8859-1"), "UTF-8");
				} else if (head.contains("name=\"file\"")) {
					String fn = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
					String ext = fn.equals(head) || fn.lastIndexOf('.') < 0 ? "" : fn.substring(fn.lastIndexOf('.'));
					String stored = UUID.randomUUID().toString().replace("-", "") + ext.replaceAll("[^.A-Za-z0-9]", "");
					Files.write(new File(mDir, stored).toPath(), content.getBytes("ISO-8859-1"));
					names.append(names.length() == 0 ? "" : ",").append('"').append(stored).append('"');
				}
			}
		}
		System.out.println("[upload] type " + type + ": " + names);
		boolean ok = names.length() > 0;
		return ("{\"result\":" + ok + ",\"names\":[" + names + "],\"domain\":\"" + StubBackend.sBaseUrl + "files/\",\"desc\":\""
				+ (ok ? "" : "没有文件") + "\",\"errcode\":" + (ok ? 0 : 1) + "}").getBytes("UTF-8");
	}

	private static String cookie(String header) {
		if (header != null) {
			for (String c : header.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(StubBackend.COOKIE)) { return kv[1]; }
			}
		}
		return null;
	}

	private static void respond(OutputStream out, int code, String type, byte[] body, String setCookie) throws IOException {
		// Every status other than 200 goes out with the reason phrase "Error", whereas HTTP/1.1
		// pairs each code with its own standard phrase, such as "Not Found" for 404 or "Internal
		// Server Error" for 500.
		StringBuilder h = new StringBuilder("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\n");
		h.append("Content-Type: ").append(type).append("\r\nContent-Length: ").append(body.length).append("\r\n");
		if (setCookie != null) { h.append("Set-Cookie: ").append(setCookie).append("\r\n"); }
		out.write(h.append("\r\n").toString().getBytes("UTF-8"));
		out.write(body);
		out.flush();
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) { copy(in, body, n); }
			// Only the one line after the zero-size last chunk is read here. HTTP/1.1 allows
			// trailer header fields in that place, and this code does not parse them.
			readLine(in);
		} else if (headers.containsKey("content-length")) {
			copy(in, body, Integer.parseInt(headers.get("content-length")));
		}
		return body.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out, int n) throws IOException {
		byte[] buf = new byte[8192];
		while (n > 0) {
			int r = in.read(buf, 0, Math.min(buf.length, n));
			if (r < 0) { throw new IOException("body cut short"); }
			out.write(buf, 0, r);
			n -= r;
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') { line.write(c); }
		}
		return c < 0 && line.size() == 0 ? null : line.toString("UTF-8");
	}
}
