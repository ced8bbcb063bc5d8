// Stand-in for the Home Circle app's backend: a small HTTP JSON server on 127.0.0.1 that answers the
// app's WebService.asmx methods from in-memory data, takes the multipart photo upload
// (/FileManager/upload) and serves uploaded files, /upfile/face.png and /HomeCircle.apk.
// The app keeps its URLs and reaches it through the JVM proxy (http.proxyHost/http.proxyPort).
// Written from the app's callers; depends on the JDK and Gson only.
package com.lorvotec.homecircle.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class HomeCircleServer {
	private static final String API = "/WebService.asmx/";
	private static final String UPLOAD = "/FileManager/upload";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final byte[] FACE_PNG = facePng();
	private static final byte[] APK = "HomeCircle.apk (stand-in for the app's download)".getBytes(StandardCharsets.UTF_8);

	private static volatile int versionCode = Integer.getInteger("homecircle.versionCode", 1);
	private static volatile String versionName = System.getProperty("homecircle.versionName", "1.0");

	private final Store db = new Store();
	private final Api api = new Api(db);
	private final HttpServer server;
	private final ExecutorService pool;

	private HomeCircleServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "homecircle-backend");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free port. */
	public static HomeCircleServer start(int port) throws IOException {
		return new HomeCircleServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The version UpdateVer announces (default: the app's own, versionCode 1 / versionName "1.0"). */
	public static void setVersion(int code, String name) {
		versionCode = code;
		versionName = name;
	}

	public static int versionCode() {
		return versionCode;
	}

	public static String versionName() {
		return versionName;
	}

	public static void main(String[] args) throws IOException {
		HomeCircleServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("HomeCircle backend on port " + s.port());
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			// Through a proxy the request line may hold an absolute URI; only its path counts.
			String path = ex.getRequestURI().getPath();
			if (path == null)
				path = "/";
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (path.startsWith(API)) {
				JsonObject q = request(new String(body, StandardCharsets.UTF_8), type, ex.getRequestURI().getRawQuery());
				Map<String, Object> answer = api.call(path.substring(API.length()), q);
				if (answer == null)
					json(ex, 404, Api.fail("没有这个接口"));
				else
					json(ex, 200, answer);
			} else if (path.equalsIgnoreCase(UPLOAD)) {
				json(ex, 200, upload(body, type));
			} else {
				byte[] file;
				synchronized (db) {
					file = db.files.get(path);
				}
				if (file == null && path.equals(Store.FACE))
					file = FACE_PNG;
				if (file == null && path.equalsIgnoreCase("/HomeCircle.apk"))
					file = APK;
				if (file == null)
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, contentType(path), file);
			}
		} catch (RuntimeException e) {
			json(ex, 500, Api.fail("服务器错误: " + e));
		} finally {
			ex.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void json(HttpExchange ex, int status, Object answer) throws IOException {
		send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
		ex.sendResponseHeaders(status, head ? -1 : bytes.length);
		if (!head)
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png"))
			return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg"))
			return "image/jpeg";
		if (p.endsWith(".gif"))
			return "image/gif";
		if (p.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	/** The request JSON: form field "json", else form field "message", else the raw body (empty: {}). */
	static JsonObject request(String body, String type, String query) {
		String text = body.trim();
		boolean form = (type != null && type.toLowerCase().contains("x-www-form-urlencoded"))
				|| text.matches("(?s)[\\w.]+=.*");
		if (text.startsWith("{") || text.startsWith("["))
			form = false;
		Map<String, String> fields = form ? parseForm(text) : new HashMap<>();
		if (query != null)
			parseForm(query).forEach(fields::putIfAbsent);
		if (fields.containsKey("json"))
			text = fields.get("json");
		else if (fields.containsKey("message"))
			text = fields.get("message");
		else if (form)
			text = "";
		try {
			JsonElement e = JsonParser.parseString(text);
			if (e.isJsonPrimitive() && e.getAsString().trim().startsWith("{"))
				e = JsonParser.parseString(e.getAsString());
			if (e.isJsonObject())
				return e.getAsJsonObject();
		} catch (RuntimeException ignored) {
			// not JSON: no fields
		}
		return new JsonObject();
	}

	private static Map<String, String> parseForm(String s) {
		Map<String, String> m = new HashMap<>();
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				m.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				m.putIfAbsent(k, v);
			}
		}
		return m;
	}

	// ---- multipart upload ----

	/**
	 * A multipart/form-data POST: text parts "id" (photo name) and "origin", one or more file parts.
	 * Each file is kept as /upfile/&lt;id or file name&gt;; data (ImageModel) names the last one.
	 */
	private Map<String, Object> upload(byte[] body, String type) {
		String boundary = null;
		if (type != null)
			for (String part : type.split(";")) {
				String p = part.trim();
				if (p.toLowerCase().startsWith("boundary="))
					boundary = p.substring(9).replace("\"", "");
			}
		if (boundary == null)
			return Api.fail("上传格式不正确");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		Map<String, String> fields = new HashMap<>();
		Map<String, byte[]> fileParts = new java.util.LinkedHashMap<>();
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int end = next - 2 >= headEnd + 4 ? next - 2 : next; // drop the CRLF before the delimiter
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
			String name = param(head, "name"), filename = param(head, "filename");
			if (filename != null)
				fileParts.put(filename.isEmpty() ? "upload" + fileParts.size() : filename, content);
			else if (name != null)
				fields.put(name, new String(content, StandardCharsets.UTF_8));
			pos = next;
		}
		if (fileParts.isEmpty())
			return Api.fail("没有收到文件");
		String path = null;
		synchronized (db) {
			for (Map.Entry<String, byte[]> f : fileParts.entrySet()) {
				String base = fields.get("id");
				if (Store.empty(base) || fileParts.size() > 1)
					base = f.getKey();
				base = base.substring(Math.max(base.lastIndexOf('/'), base.lastIndexOf('\\')) + 1)
						.replaceAll("[^A-Za-z0-9._-]", "_");
				if (base.isEmpty() || base.startsWith("."))
					base = "file" + base;
				path = "/upfile/" + base;
				db.files.put(path, f.getValue());
			}
		}
		return Api.ok(path, Api.imageRow(path, fields.get("id")));
	}

	private static String param(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- the default avatar ----

	/** A 64x64 PNG: a grey head and shoulders on a light background, drawn pixel by pixel. */
	private static byte[] facePng() {
		int w = 64, h = 64;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0); // filter: none
			for (int x = 0; x < w; x++) {
				double dh = Math.hypot(x - 31.5, y - 24), db = Math.hypot((x - 31.5) / 1.6, y - 66);
				int c = dh < 13 || db < 20 ? 0x9e : 0xe4;
				raw.write(c);
				raw.write(c);
				raw.write(c + (c == 0xe4 ? 8 : 6));
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		d.end();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		int n = data.length;
		out.writeBytes(new byte[] { (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n });
		out.writeBytes(t);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.writeBytes(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c });
	}
}
