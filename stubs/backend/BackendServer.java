// Backend stand-in for the app's server: one small HTTP server that answers the app's API paths (whatever the host)
// from in-memory state seeded from /backend/seed.json, and stores the OSS SDK's uploads as files that it serves back.
// The recognition service's VIN and plate routes hand the picture on to Tesseract OCR (tess4j, Debian's libtesseract);
// the VIN check service's routes answer from the seeded vehicles and the confirmations it records.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpPrincipal;

import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.TesseractException;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer implements HttpHandler {

	/** Marker reply: envelope with resultCode "1" (the app reports a failure). */
	private static final Object FAIL = new Object();
	private static final long DAY = 86400000L;
	private static final Pattern TASK = Pattern.compile("/task/(?:single/(monitor|inspecte)|repeatedly/(collect|survey))/(\\w+)");
	private static final Pattern HOME = Pattern.compile("/home/(monitor|inspecte|collect|survey)(/tasktypes)?");
	private static final Pattern OUT = Pattern.compile("/task/(outdoors|exclusive)/(monitor|media)(?:/(\\w+)(?:/(\\w+))?)?");
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, List<JsonObject>> db = new HashMap<String, List<JsonObject>>();
	private final SecureRandom rnd = new SecureRandom();
	private final File store;
	private final JsonObject cfg, ver, sets;
	private int seq = 1000;
	private ServerSocket http;
	private ExecutorService pool;

	public static BackendServer start(int port) {
		try {
			final BackendServer b = new BackendServer(Files.createTempDirectory("backend-store").toFile());
			b.http = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
			b.pool = Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "backend");
					t.setDaemon(true);
					return t;
				}
			});
			b.pool.execute(new Runnable() {
				public void run() {
					try {
						while (true) {
							final Socket s = b.http.accept();
							b.pool.execute(new Runnable() {
								public void run() {
									b.serve(s);
								}
							});
						}
					} catch (IOException e) {
						// closed by stop()
					}
				}
			});
			return b;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("backend listening on http://127.0.0.1:" + b.port());
	}

	public int port() {
		return http.getLocalPort();
	}

	public void stop() {
		try {
			http.close();
		} catch (IOException e) {
			// already closed
		}
		pool.shutdownNow();
	}

	public synchronized String lastSmsCode(String phone) {
		String code = null;
		for (JsonObject c : tab("codes")) if (s(c, "moble").equals(phone)) code = s(c, "code");
		return code;
	}

	BackendServer(File store) throws IOException {
		this.store = store;
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : seed.entrySet())
			if (e.getValue().isJsonArray()) for (JsonElement x : e.getValue().getAsJsonArray()) tab(e.getKey()).add(x.getAsJsonObject());
		cfg = seed.getAsJsonObject("config");
		ver = seed.getAsJsonObject("version");
		sets = seed.getAsJsonObject("topic_sets");
		for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("files").entrySet())
			write(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
		// the release the version reply names ships beside the seed, under the file name of its URL
		String apk = s(ver, "app_url");
		write(apk, BackendServer.class.getResourceAsStream("/backend/" + apk.substring(apk.lastIndexOf('/') + 1)).readAllBytes());
		for (JsonObject u : tab("users")) setPassword(u, s(u, "password"));
		for (JsonObject c : tab("coupons")) c.addProperty("validity_period", String.valueOf(now() + l(c, "days") * DAY));
	}

	// ---------------------------------------------------------------- HTTP

	static class Req {
		String method, path, base, version;
		final Map<String, String> q = new HashMap<String, String>(), p = new HashMap<String, String>();
		byte[] body;

		String g(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}
	}

	/**
	 * One HTTP/1.1 request per connection. The JDK's HttpServer writes every response header name as
	 * "Content-type", "Etag"; the OSS SDK looks "Content-Type" and "ETag" up case-sensitively (its
	 * CompleteMultipartUpload parser fails without them), so the names go out as they were set.
	 */
	private void serve(Socket s) {
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			// Unlike the JDK's HttpServer, which keeps an HTTP/1.1 connection open for further
			// requests, this reads a single request line and header block and then closes the
			// socket in the finally block.
			String[] line = readLine(in).split(" ");
			Headers rq = new Headers();
			for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) rq.add(h.substring(0, h.indexOf(':')).trim(), h.substring(h.indexOf(':') + 1).trim());
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if ("chunked".equalsIgnoreCase(rq.getFirst("Transfer-Encoding"))) {
				for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) body.write(in.readNBytes(n));
			} else if (rq.getFirst("Content-Length") != null) body.write(in.readNBytes(Integer.parseInt(rq.getFirst("Content-Length"))));
			handle(new Exchange(s, line[0], URI.create(line[1]), rq, body.toByteArray()));
		} catch (Exception e) {
			// connection closed without a request
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// gone already
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) throw new IOException("end of stream");
			if (c != '\r') b.write(c);
		}
		return b.toString(StandardCharsets.ISO_8859_1);
	}

	static class Exchange extends HttpExchange {
		private final Socket s;
		private final String method;
		private final URI uri;
		private final Headers rq;
		private final InputStream body;
		private final Map<String, String> names = new LinkedHashMap<String, String>();
		/**
		 * Only set() is recorded into names, so headers placed with add(), put() or putAll() on
		 * getResponseHeaders() are never written. The JDK writes every header in the map.
		 */
		private final Headers rs = new Headers() {
			@Override
			public void set(String k, String v) {
				super.set(k, v);
				names.put(k, v);
			}
		};
		private OutputStream out;
		private int code = -1;

		Exchange(Socket s, String method, URI uri, Headers rq, byte[] body) {
			this.s = s;
			this.method = method;
			this.uri = uri;
			this.rq = rq;
			this.body = new ByteArrayInputStream(body);
		}

		public Headers getRequestHeaders() { return rq; }
		public Headers getResponseHeaders() { return rs; }
		public URI getRequestURI() { return uri; }
		public String getRequestMethod() { return method; }
		/**
		 * Always null in this stub, whereas the JDK returns the HttpContext the handler was
		 * registered under.
		 */
		public HttpContext getHttpContext() { return null; }
		public InputStream getRequestBody() { return body; }
		public OutputStream getResponseBody() { return out; }
		public int getResponseCode() { return code; }
		public InetSocketAddress getRemoteAddress() { return (InetSocketAddress) s.getRemoteSocketAddress(); }
		public InetSocketAddress getLocalAddress() { return (InetSocketAddress) s.getLocalSocketAddress(); }
		/**
		 * Fixed at "HTTP/1.1" in this stub; the JDK returns the protocol named in the request
		 * line, which may be HTTP/1.0.
		 */
		public String getProtocol() { return "HTTP/1.1"; }
		/**
		 * No attributes are kept: getAttribute is always null even after setAttribute, unlike the
		 * JDK, which stores them for the exchange.
		 */
		public Object getAttribute(String name) { return null; }
		public void setAttribute(String name, Object value) { }
		/**
		 * Ignored in this stub; in the JDK it replaces the streams that getRequestBody and
		 * getResponseBody return, as filters use it.
		 */
		public void setStreams(InputStream i, OutputStream o) { }
		public HttpPrincipal getPrincipal() { return null; }

		public void sendResponseHeaders(int rCode, long length) throws IOException {
			code = rCode;
			// The reason phrase is only "OK" below 400 and "Error" from 400 up, where the JDK
			// sends the phrase of each code, such as "No Content" for 204 or "Not Found" for 404.
			StringBuilder sb = new StringBuilder("HTTP/1.1 " + rCode + (rCode < 400 ? " OK" : " Error") + "\r\n");
			for (Map.Entry<String, String> e : names.entrySet()) sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
			// Any length of zero or less becomes Content-Length: 0. The JDK instead treats 0 as a
			// chunked body of unknown length and -1 as no body. A body must therefore be sent with
			// its exact length, as send does.
			sb.append("Content-Length: ").append(Math.max(0, length)).append("\r\nConnection: close\r\n\r\n");
			out = new java.io.BufferedOutputStream(s.getOutputStream());
			out.write(bytes(sb.toString()));
		}

		/**
		 * Only flushes the buffered output; the socket is closed by serve's finally block, whereas
		 * the JDK's close ends the exchange and closes its streams.
		 */
		public void close() {
			try {
				if (out != null) out.flush();
			} catch (IOException e) {
				// client gone
			}
		}
	}

	public void handle(HttpExchange x) throws IOException {
		try {
			Req r = new Req();
			r.method = x.getRequestMethod();
			r.path = x.getRequestURI().getPath();
			String host = x.getRequestHeaders().getFirst("Host");
			r.base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
			r.version = x.getRequestHeaders().getFirst("version");
			r.body = x.getRequestBody().readAllBytes();
			form(x.getRequestURI().getRawQuery(), r.q);
			r.p.putAll(r.q);
			String ct = x.getRequestHeaders().getFirst("Content-Type");
			if ("POST".equals(r.method) && (ct == null || ct.contains("form-urlencoded"))) form(new String(r.body, StandardCharsets.UTF_8), r.p);
			if (r.path.startsWith("/_stub/")) {
				String t;
				synchronized (this) { t = stub(r); }
				send(x, t == null ? 404 : 200, "text/plain;charset=UTF-8", bytes(t == null ? "" : t), null);
				return;
			}
			if ("GET".equals(r.method) || "POST".equals(r.method)) {
				Object out;
				synchronized (this) {
					tick();
					out = api(r);
				}
				if (out != null) {
					JsonObject env = out instanceof Raw ? ((Raw) out).j : o("resultCode", out == FAIL ? "1" : "0", "data", out == FAIL ? null : out);
					send(x, 200, "application/json;charset=UTF-8", bytes(gson.toJson(env)), null);
					return;
				}
			}
			oss(x, r);
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, "text/plain", bytes(String.valueOf(e)), null);
		} finally {
			x.close();
		}
	}

	private static void form(String s, Map<String, String> m) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static void send(HttpExchange x, int code, String type, byte[] b, Map<String, String> hd) throws IOException {
		if (type != null) x.getResponseHeaders().set("Content-Type", type);
		if (hd != null) for (Map.Entry<String, String> e : hd.entrySet()) x.getResponseHeaders().set(e.getKey(), e.getValue());
		boolean empty = b == null || b.length == 0 || "HEAD".equals(x.getRequestMethod());
		x.sendResponseHeaders(code, empty ? -1 : b.length);
		if (!empty) x.getResponseBody().write(b);
	}

	private Object api(Req r) {
		String p = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
		Matcher m = TASK.matcher(p);
		if (m.matches()) return task(m.group(1) != null ? m.group(1) : m.group(2), m.group(3), r);
		m = HOME.matcher(p);
		if (m.matches()) return m.group(2) != null ? types(m.group(1)) : taskList(m.group(1), r);
		m = OUT.matcher(p);
		if (m.matches()) return "exclusive".equals(m.group(1)) ? m.group(3) == null ? outList(m.group(2), r, true) : null : outdoors(m.group(2), m.group(3), m.group(4), r);
		if (p.startsWith("/coupon/use/")) return useCoupon(p.substring(12), r);
		switch (p) {
			case "/user/version": return version(r);
			case "/user/version/0": return o("update_status", newer(appVersion(r)) ? 1 : 0, "download_url", abs(r, s(ver, "app_url")));
			case "/home/ad": return ad(r);
			case "/home/ad/click": return adClick(r);
			case "/user/jobs": return pickAll(tab("jobs"), "key", "name");
			case "/user/parttimeJobs": return pickAll(tab("parttime_jobs"), "key", "name");
			case "/user/location": return location(r);
			case "/home/banner": return banners(r);
			case "/home/banner/click": return bannerClick(r);
			case "/home/package": return packages(r);
			case "/home/package/detail": return packageDetail(r);
			case "/home/badge": return badge(r);
			case "/user/overview": return overview(r);
			case "/user/login": return login(r);
			case "/user/regist": return register(r);
			case "/user/identify": return identify(r, "sms");
			case "/user/identify/voice": return identify(r, "voice");
			case "/user/identify/check": return identifyCheck(r);
			case "/user/forget": return forget(r);
			case "/user/modify": return modify(r);
			case "/user/logout": return logout(r);
			case "/user/check/password": return checkPassword(r);
			case "/user/cancel": return cancel(r);
			case "/user/login/3rd": return login3rd(r);
			case "/user/bind/new": return bindNew(r);
			case "/user/bind/exist": return bindExist(r);
			case "/user/bind": return bind(r);
			case "/user/bind/list": return bindList(r);
			case "/user/unbind": return unbind(r);
			case "/user/signin": return signin(r);
			case "/user/signin/data": return signinData(r);
			case "/user/referral": return referral(r);
			case "/task/repeatedly/video": return video(r, false);
			case "/balance/income": return income(r);
			case "/balance/apply": return withdraw(r, "0");
			case "/balance/recharge": return withdraw(r, "1");
			case "/balance/newapply": return applies(r, false, false);
			case "/balance/oldapply": return applies(r, true, false);
			case "/balance/withdraw/audit": return applies(r, true, true);
			case "/balance/withdraw/history": return applies(r, false, true);
			case "/balance/detail": return incomeDetail(r);
			case "/coupon/list": return coupons(r);
			case "/task/share/weixin": case "/task/exclusive/share": return shares(r);
			case "/home/task": return badge(r);
			case "/user/info": return userInfo(r);
			case "/report/list": return reportList(r);
			case "/report/submit": return reportSubmit(r);
			case "/report/upload": return reportUpload(r);
			case "/report/result": return reportResult(r);
			case "/report/my": return reportMy(r);
			case "/task/detect/list": return detectList(r);
			case "/task/detect/detail": return detectDetail(r);
			case "/task/detect/upload": return detectUpload(r);
			case "/task/detect/my": return detectMy(r);
			case "/task/detect/my/detail": return detectMyDetail(r);
			case "/ocr/vin_code": return recognize(r, true);
			case "/ocr/license_plate": return recognize(r, false);
			case "/api/Info/ValidateVin": return validateVin(r);
			case "/api/Info/ValidateVinSubmit": return validateVinSubmit(r);
			default: return null;
		}
	}

	/** Run and test helpers: /_stub/sms?moble=PHONE, /_stub/vin?vinCode=X, /_stub/advance?execute_id=X|record_id=X[&result=pass|fail|reject][&reason=..]. */
	private String stub(Req r) {
		if (r.path.startsWith("/_stub/sms")) return lastSmsCode(r.g("moble"));
		if (r.path.startsWith("/_stub/vin")) return gson.toJson(find("vin_confirmations", "vinCode", r.g("vinCode")));
		if (!r.path.startsWith("/_stub/advance")) return null;
		String res = r.g("result").isEmpty() ? "pass" : r.g("result");
		JsonObject b = find("balance_records", "id", r.g("record_id"));
		if (b != null) {
			if ("0".equals(s(b, "status"))) finishWithdraw(b, "pass".equals(res));
			return s(b, "status");
		}
		JsonObject e = find("executions", "execute_id", r.g("execute_id"));
		if (e == null) return null;
		String st = s(e, "st");
		if ("applied".equals(st)) assign(e);
		else if ("assigned".equals(st)) e.addProperty("start_at", Math.min(l(e, "start_at"), now()));
		else if ("uploaded".equals(st)) review(e, res, r.g("reason"));
		return s(e, "st");
	}

	// ---------------------------------------------------------------- state helpers

	private List<JsonObject> tab(String name) {
		List<JsonObject> l = db.get(name);
		if (l == null) db.put(name, l = new ArrayList<JsonObject>());
		return l;
	}

	private JsonObject find(String table, String k, String v) {
		if (v == null || v.isEmpty()) return null;
		for (JsonObject o : tab(table)) if (v.equals(s(o, k))) return o;
		return null;
	}

	private JsonObject add(String table, JsonObject row) {
		tab(table).add(row);
		return row;
	}

	private String id() {
		return String.valueOf(++seq);
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	private static String day(long ms) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		return f.format(new Date(ms));
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static long l(JsonObject o, String k) {
		return (long) d(s(o, k));
	}

	static double d(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static int n(String v) {
		return (int) d(v);
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	private void addMoney(JsonObject u, String k, double v) {
		u.addProperty(k, money(d(s(u, k)) + v));
	}

	private long cfgMs(String k) {
		return l(cfg, k);
	}

	static JsonElement el(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object x : (Collection<?>) v) a.add(el(x));
			return a;
		}
		return new JsonPrimitive(v.toString());
	}

	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], el(kv[i + 1]));
		return j;
	}

	static JsonObject pick(JsonObject src, String... keys) {
		JsonObject j = new JsonObject();
		for (String k : keys) if (src.has(k)) j.add(k, src.get(k).deepCopy());
		return j;
	}

	static List<JsonObject> pickAll(List<JsonObject> l, String... keys) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject x : l) out.add(pick(x, keys));
		return out;
	}

	/** Offset paging: start = rows already received, rows <= 0 or empty = 15. */
	static <T> List<T> page(List<T> l, Req r) {
		int start = Math.max(0, n(r.g("start"))), rows = n(r.g("rows"));
		if (rows <= 0) rows = 15;
		return new ArrayList<T>(l.subList(Math.min(start, l.size()), Math.min(start + rows, l.size())));
	}

	/** Page-index paging (balance/detail): start = page number. */
	static <T> List<T> pageIndex(List<T> l, Req r) {
		int rows = n(r.g("rows")) <= 0 ? 15 : n(r.g("rows"));
		Req q = new Req();
		q.p.put("start", String.valueOf(Math.max(0, n(r.g("start"))) * rows));
		q.p.put("rows", String.valueOf(rows));
		return page(l, q);
	}

	static <T> List<T> reversed(List<T> l) {
		List<T> c = new ArrayList<T>(l);
		Collections.reverse(c);
		return c;
	}

	private static String abs(Req r, String url) {
		return url.startsWith("/") ? r.base + url : url;
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	private static String digest(String alg, byte[] b) {
		try {
			return hex(MessageDigest.getInstance(alg).digest(b));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String random(int n) {
		byte[] b = new byte[n];
		rnd.nextBytes(b);
		return hex(b);
	}

	private boolean inRegion(JsonObject t, String rc) {
		String tr = s(t, "region_code");
		return tr.isEmpty() || rc.length() >= 4 && tr.length() >= 4 && tr.regionMatches(0, rc, 0, 4);
	}

	private static String distance(String lat, String lng, Req r) {
		double a1 = d(r.g("lat")), o1 = d(r.g("lng")), a2 = d(lat), o2 = d(lng);
		if (a1 == 0 && o1 == 0 || a2 == 0 && o2 == 0) return "";
		double dLa = Math.toRadians(a2 - a1), dLo = Math.toRadians(o2 - o1);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(Math.toRadians(a1)) * Math.cos(Math.toRadians(a2)) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return String.valueOf(Math.round(12742000 * Math.asin(Math.sqrt(h))));
	}

	/** Sorts by the app's `order`: "1" newest, "2" highest salary, else nearest. */
	private static void sort(List<JsonObject> l, final String order, final Req r, final String lat, final String lng) {
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(key(a), key(b));
			}

			double key(JsonObject t) {
				if ("1".equals(order)) return -d(s(t, "start_time")) - d(s(t, "task_id")) / 1e6;
				if ("2".equals(order)) return -d(s(t, "salary"));
				String ds = distance(s(t, lat), s(t, lng), r);
				return ds.isEmpty() ? Double.MAX_VALUE : d(ds);
			}
		});
	}

	// ---------------------------------------------------------------- users, tokens, codes

	private void setPassword(JsonObject u, String pw) {
		String salt = random(8);
		u.addProperty("salt", salt);
		u.addProperty("pwd_hash", digest("SHA-256", bytes(salt + ":" + pw)));
		u.remove("password");
	}

	private static boolean passwordOk(JsonObject u, String pw) {
		return s(u, "pwd_hash").equals(digest("SHA-256", bytes(s(u, "salt") + ":" + pw)));
	}

	private static boolean canceled(JsonObject u) {
		return "canceled".equals(s(u, "status"));
	}

	/** The caller's user: by user_id (else moble), token matching, account active. */
	private JsonObject auth(Req r) {
		JsonObject u = find("users", "user_id", r.g("user_id"));
		if (u == null) u = find("users", "moble", r.g("moble"));
		if (u == null || canceled(u) || s(u, "token").isEmpty() || !s(u, "token").equals(r.g("token"))) return null;
		return r.g("moble").isEmpty() || r.g("moble").equals(s(u, "moble")) ? u : null;
	}

	private boolean checkCode(String phone, String code, String type) {
		for (JsonObject c : reversed(tab("codes")))
			if (s(c, "moble").equals(phone) && (type == null || s(c, "type").equals(type)) && !c.has("used") && l(c, "at") + cfgMs("code_ttl_ms") > now()) {
				if (!s(c, "code").equals(code)) return false;
				c.addProperty("used", now());
				return true;
			}
		return false;
	}

	private JsonObject newUser(String phone, String pw, String referrer, String nick, String avatar) {
		String rc;
		do rc = "EV" + random(3).toUpperCase(Locale.US); while (find("users", "referral_code", rc) != null);
		JsonObject u = add("users", o("user_id", id(), "moble", phone, "nick_name", nick.isEmpty() ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : nick,
				"sex", "0", "qq", "", "birthday", "", "avatar", avatar, "occupation", "", "sideline", "", "account", "", "account_name", "", "referral_code", rc,
				"referrer", referrer, "balance", "0.00", "income", "0.00", "withdrawing", "0.00", "withdrawed", "0.00", "status", "active", "token", "", "created_at", now()));
		setPassword(u, pw);
		JsonObject ref = find("users", "user_id", referrer);
		if (ref != null) {
			coupon(ref, s(cfg, "referral"), "referral");
			coupon(u, s(cfg, "referraled"), "referral");
		}
		return u;
	}

	private JsonObject coupon(JsonObject u, String amount, String source) {
		return add("coupons", o("coupon_id", id(), "user_id", s(u, "user_id"), "denomination", amount, "min_amount", "0.00",
				"validity_period", String.valueOf(now() + l(cfg, "coupon_days") * DAY), "used_execute_id", "", "used_at", 0, "source", source));
	}

	private Object userReply(String result, JsonObject u) {
		if (u == null) return o("result", result);
		return o("result", result, "user", pick(u, "user_id", "nick_name", "moble", "qq", "sex", "birthday", "avatar", "account", "account_name", "token",
				"occupation", "referral_code", "sideline"));
	}

	private Object signOn(JsonObject u, Req r) {
		u.addProperty("token", random(16));
		for (String k : new String[]{"registration_id", "platform", "city", "brand", "model"}) if (r.p.containsKey(k)) u.addProperty(k, r.g(k));
		return userReply("success", u);
	}

	private Object login(Req r) {
		if (r.g("moble").isEmpty() || r.g("password").isEmpty()) return o("result", "error_input");
		JsonObject u = find("users", "moble", r.g("moble"));
		if (u == null) return o("result", "notexist");
		if (canceled(u)) return o("result", "canceled");
		return passwordOk(u, r.g("password")) ? signOn(u, r) : o("result", "fail");
	}

	private Object register(Req r) {
		String ph = r.g("moble"), ref = r.g("referral_code");
		if (ph.isEmpty() || r.g("password").isEmpty() || r.g("identify_code").isEmpty()) return "error_input";
		JsonObject u = find("users", "moble", ph);
		if (u != null) return canceled(u) ? "canceled" : "exist";
		JsonObject referrer = find("users", "referral_code", ref);
		if (!ref.isEmpty() && referrer == null) return "error_referral";
		if (!checkCode(ph, r.g("identify_code"), "regist")) return "error_code";
		newUser(ph, r.g("password"), referrer == null ? "" : s(referrer, "user_id"), "", "");
		return "success";
	}

	private Object identify(Req r, String channel) {
		String type = r.g("type"), ph = r.g("receive");
		if (ph.isEmpty()) return "no_moble";
		JsonObject u = find("users", "moble", ph);
		if (u != null && canceled(u)) return "canceled";
		if ("regist".equals(type) || "bind".equals(type) || "newmoble".equals(type)) {
			if (u != null) return "exist";
		} else if ("forget".equals(type)) {
			if (u == null) return "notexist";
		} else if ("change".equals(type) || "account".equals(type)) {
			if (u == null) return "notexist";
			if (!s(u, "token").equals(r.g("token"))) return "fail";
		} else return "error";
		int today = 0;
		for (JsonObject c : tab("codes")) if (s(c, "moble").equals(ph) && s(c, "type").equals(type) && day(l(c, "at")).equals(day(now()))) today++;
		if (today >= l(cfg, "sms_per_day")) return "over";
		String code = String.format("%06d", rnd.nextInt(1000000));
		add("codes", o("moble", ph, "type", type, "channel", channel, "code", code, "at", now()));
		System.out.println("[backend] " + channel + " code for " + ph + " (" + type + "): " + code);
		return "success";
	}

	private Object identifyCheck(Req r) {
		JsonObject u = find("users", "moble", r.g("moble"));
		if (u != null && canceled(u)) return "canceled";
		return checkCode(r.g("moble"), r.g("identify_code"), r.g("type").isEmpty() ? null : r.g("type")) ? "success" : "fail";
	}

	private Object forget(Req r) {
		if (r.g("moble").isEmpty() || r.g("password").isEmpty() || r.g("identify_code").isEmpty()) return "error_input";
		JsonObject u = find("users", "moble", r.g("moble"));
		if (u == null || canceled(u)) return "fail";
		if (!checkCode(r.g("moble"), r.g("identify_code"), "forget")) return "error_code";
		setPassword(u, r.g("password"));
		return "success";
	}

	private Object modify(Req r) {
		JsonObject u = auth(r);
		if (u == null) return "fail";
		String type = r.g("type");
		if ("moble".equals(type)) {
			String nm = r.g("new_moble");
			if (nm.isEmpty() || r.g("identify_code").isEmpty()) return "error_input";
			if (!checkCode(nm, r.g("identify_code"), "newmoble")) return "error_code";
			if (find("users", "moble", nm) != null) return "fail";
			u.addProperty("moble", nm);
		} else if ("account".equals(type)) {
			if (r.g("account").isEmpty() || r.g("account_name").isEmpty() || r.g("identify_code").isEmpty()) return "error_input";
			if (!checkCode(s(u, "moble"), r.g("identify_code"), "account")) return "error_code";
			u.addProperty("account", r.g("account"));
			u.addProperty("account_name", r.g("account_name"));
		} else if ("password".equals(type)) {
			if (r.g("password").isEmpty()) return "error_input";
			setPassword(u, r.g("password"));
		} else if (Arrays.asList("nick_name", "avatar", "qq", "sex", "birthday", "sideline", "occupation").contains(type) && r.p.containsKey(type)) {
			u.addProperty(type, r.g(type));
		} else return "error_input";
		return "success";
	}

	private Object logout(Req r) {
		JsonObject u = auth(r);
		if (u == null) return "fail";
		u.addProperty("token", "");
		return "success";
	}

	private Object checkPassword(Req r) {
		if (r.g("password").isEmpty() || r.g("moble").isEmpty()) return "error_input";
		JsonObject u = find("users", "moble", r.g("moble"));
		if (u == null) return "notexist";
		return auth(r) != null && passwordOk(u, r.g("password")) ? "success" : "fail";
	}

	private Object cancel(Req r) {
		JsonObject u = auth(r);
		if (u == null) return "fail";
		if (!checkCode(s(u, "moble"), r.g("identify_code"), null)) return "error_code";
		u.addProperty("status", "canceled");
		u.addProperty("token", "");
		tab("bindings").removeAll(bindingsOf(u, null));
		return "success";
	}

	private List<JsonObject> bindingsOf(JsonObject u, String platform) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject b : tab("bindings"))
			if (s(b, "user_id").equals(s(u, "user_id")) && (platform == null || s(b, "platform_type").equals(platform))) l.add(b);
		return l;
	}

	private JsonObject binding(Req r) {
		for (JsonObject b : tab("bindings"))
			if (s(b, "platform_type").equals(r.g("thirdPlatform")) && s(b, "access_token").equals(r.g("access_token"))) return b;
		return null;
	}

	private void addBinding(JsonObject u, Req r) {
		add("bindings", o("user_id", s(u, "user_id"), "platform_type", r.g("thirdPlatform"), "access_token", r.g("access_token"),
				"nick_name", r.g("nick_name"), "avatar", r.g("avatar")));
	}

	private Object login3rd(Req r) {
		if (r.g("thirdPlatform").isEmpty() || r.g("access_token").isEmpty()) return o("result", "error_input");
		JsonObject b = binding(r);
		if (b == null) return o("result", "no_bind");
		JsonObject u = find("users", "user_id", s(b, "user_id"));
		return u == null || canceled(u) ? o("result", "fail") : signOn(u, r);
	}

	private Object bindNew(Req r) {
		String ph = r.g("moble"), ref = r.g("referral_code");
		for (String k : new String[]{"moble", "password", "identify_code", "thirdPlatform", "access_token"}) if (r.g(k).isEmpty()) return "error_input";
		if (binding(r) != null || find("users", "moble", ph) != null) return "exist";
		JsonObject referrer = find("users", "referral_code", ref);
		if (!ref.isEmpty() && referrer == null) return "error_referral";
		if (!checkCode(ph, r.g("identify_code"), "bind")) return "error_code";
		addBinding(newUser(ph, r.g("password"), referrer == null ? "" : s(referrer, "user_id"), r.g("nick_name"), r.g("avatar")), r);
		return "success";
	}

	private Object bindExist(Req r) {
		for (String k : new String[]{"moble", "password", "thirdPlatform", "access_token"}) if (r.g(k).isEmpty()) return "error_input";
		JsonObject u = find("users", "moble", r.g("moble"));
		if (u == null) return "notexist";
		if (canceled(u)) return "fail";
		if (!passwordOk(u, r.g("password"))) return "error_password";
		if (binding(r) != null || !bindingsOf(u, r.g("thirdPlatform")).isEmpty()) return "exist";
		addBinding(u, r);
		return "success";
	}

	private Object bind(Req r) {
		JsonObject u = auth(r);
		if (u == null) return o("result", "fail");
		if (r.g("thirdPlatform").isEmpty() || r.g("access_token").isEmpty()) return o("result", "error_input");
		if (binding(r) != null || !bindingsOf(u, r.g("thirdPlatform")).isEmpty()) return o("result", "exist");
		addBinding(u, r);
		return o("result", "success");
	}

	private Object bindList(Req r) {
		JsonObject u = auth(r);
		return u == null ? FAIL : pickAll(bindingsOf(u, null), "platform_type");
	}

	private Object unbind(Req r) {
		JsonObject u = auth(r);
		if (u == null) return "fail";
		if (r.g("thirdPlatform").isEmpty()) return "error_input";
		List<JsonObject> l = bindingsOf(u, r.g("thirdPlatform"));
		tab("bindings").removeAll(l);
		return l.isEmpty() ? "fail" : "success";
	}

	private Object location(Req r) {
		JsonObject u = find("users", "moble", r.g("moble"));
		if (u == null) return "notexist";
		u.addProperty("city", r.g("city"));
		u.addProperty("location", r.g("location"));
		return "success";
	}

	// ---------------------------------------------------------------- start and home screens

	private static int cmpVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? n(x[i].replaceAll("\\D", "")) : 0, i < y.length ? n(y[i].replaceAll("\\D", "")) : 0);
			if (c != 0) return c;
		}
		return 0;
	}

	private boolean newer(String v) {
		return cmpVersion(v, s(ver, "app_version")) < 0;
	}

	/** The client's version: the `version` parameter, else the `version` header, else "0". */
	private static String appVersion(Req r) {
		return !r.g("version").isEmpty() ? r.g("version") : r.version != null ? r.version : "0";
	}

	private Object version(Req r) {
		String v = appVersion(r);
		if (!newer(v)) return o("result", "no_new");
		return o("result", "new_version", "info", o("is_force", cmpVersion(v, s(ver, "force_below")) < 0 ? "1" : "0", "app_version", s(ver, "app_version"),
				"size", s(ver, "size"), "description", s(ver, "description"), "app_url", abs(r, s(ver, "app_url"))));
	}

	private boolean live(JsonObject o) {
		return l(o, "start_time") <= now() && l(o, "end_time") > now();
	}

	private Object ad(Req r) {
		for (JsonObject a : tab("ads"))
			if (live(a) && inRegion(a, r.g("region_code")))
				return o("id", s(a, "id"), "name", s(a, "name"), "img_url", abs(r, s(a, "img_url")), "link_url", s(a, "link_url"));
		return new JsonObject();
	}

	private Object adClick(Req r) {
		JsonObject a = find("ads", "id", r.g("id"));
		if (a == null || !Arrays.asList("effective_show", "effective_click", "click").contains(r.g("type"))) return "fail";
		a.addProperty(r.g("type"), l(a, r.g("type")) + 1);
		return "success";
	}

	private Object banners(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject b : tab("banners"))
			if (live(b) && inRegion(b, r.g("region_code")))
				l.add(o("banner_id", s(b, "banner_id"), "title", s(b, "title"), "url", s(b, "url"), "img_url", abs(r, s(b, "img_url"))));
		return l;
	}

	private Object bannerClick(Req r) {
		JsonObject b = find("banners", "banner_id", r.g("banner_id"));
		if (b == null) return "fail";
		b.addProperty("clicks", l(b, "clicks") + 1);
		if ("true".equals(r.g("is_valid"))) b.addProperty("valid_clicks", l(b, "valid_clicks") + 1);
		return "success";
	}

	private Object packages(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject p : tab("packages"))
			if (live(p)) l.add(o("id", s(p, "id"), "name", s(p, "name"), "title", s(p, "title"), "img_url", abs(r, s(p, "img_url")),
					"task_num", String.valueOf(p.getAsJsonArray("task_ids").size())));
		return o("result", "success", "list", page(l, r));
	}

	private static final Map<String, String> PKG_TYPE = new HashMap<String, String>();
	static {
		PKG_TYPE.put("monitor", "monitor");
		PKG_TYPE.put("inspecte", "inspect");
		PKG_TYPE.put("collect", "collect");
		PKG_TYPE.put("survey", "survey");
	}

	private Object packageDetail(Req r) {
		JsonObject p = find("packages", "id", r.g("package_id"));
		if (p == null || !live(p)) return o("result", "outtime");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement id : p.getAsJsonArray("task_ids")) {
			JsonObject t = task(id.getAsString());
			if (t == null || l(t, "end_time") <= now()) continue;
			JsonObject j = pick(t, "task_id", "name", "salary", "is_located", "total_executable_times", "rest_executable_times");
			j.addProperty("type", PKG_TYPE.get(s(t, "kind")));
			j.addProperty("type_name", typeName(t));
			j.addProperty("distance", distance(s(t, "location_lat"), s(t, "location_lng"), r));
			l.add(j);
		}
		return o("result", "success", "title", s(p, "title"), "info", s(p, "info"), "list", page(l, r));
	}

	private Object badge(Req r) {
		JsonObject b = o("monitor", 0, "inspecte", 0, "collect", 0, "survey", 0, "share", 0);
		for (JsonObject t : tab("tasks"))
			if (available(t) && inRegion(t, r.g("region_code")) && !t.has("exclusive")) b.addProperty(s(t, "kind"), l(b, s(t, "kind")) + 1);
		for (JsonObject t : tab("shares")) if (inRegion(t, r.g("region_code"))) b.addProperty("share", l(b, "share") + 1);
		for (String k : new String[]{"monitor", "inspecte", "collect", "survey", "share"}) b.addProperty(k, s(b, k));
		return b;
	}

	private Object overview(Req r) {
		JsonObject u = auth(r);
		if (u == null) return FAIL;
		int[] c = new int[4];
		for (JsonObject e : tab("executions")) {
			if (!s(e, "user_id").equals(s(u, "user_id"))) continue;
			int k = "monitor".equals(s(e, "kind")) ? 0 : "inspecte".equals(s(e, "kind")) ? 2 : -1;
			if (k < 0) continue;
			String st = s(e, "st");
			if ("applied".equals(st) || "assigned".equals(st)) c[k]++;
			else if ("submitted".equals(st)) c[k + 1]++;
		}
		int coupons = 0;
		for (JsonObject cp : tab("coupons")) if (s(cp, "user_id").equals(s(u, "user_id")) && "0".equals(couponState(cp))) coupons++;
		return o("info", o("balance", s(u, "balance"), "income", s(u, "income"), "coupon", String.valueOf(coupons), "monitor_pend", String.valueOf(c[0]),
				"monitor_upload", String.valueOf(c[1]), "inspecte_pend", String.valueOf(c[2]), "inspecte_upload", String.valueOf(c[3])));
	}

	// ---------------------------------------------------------------- tasks of the four kinds

	private JsonObject task(String id) {
		return find("tasks", "task_id", id);
	}

	private boolean available(JsonObject t) {
		return live(t) && n(s(t, "rest_executable_times")) > 0;
	}

	private String typeName(JsonObject t) {
		for (JsonObject y : tab("task_types")) if (s(y, "type_id").equals(s(t, "type_id"))) return s(y, "name");
		return "";
	}

	private Object types(String kind) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject y : tab("task_types")) if (kind.equals(s(y, "kind"))) l.add(pick(y, "type_id", "name"));
		return l;
	}

	private static boolean single(String kind) {
		return "monitor".equals(kind) || "inspecte".equals(kind);
	}

	private Object taskList(String kind, Req r) {
		List<JsonObject> in = new ArrayList<JsonObject>(), out = new ArrayList<JsonObject>(), hist = new ArrayList<JsonObject>();
		String type = r.g("type");
		for (JsonObject t : tab("tasks")) {
			if (!kind.equals(s(t, "kind")) || t.has("exclusive") || !type.isEmpty() && !"0".equals(type) && !type.equals(s(t, "type_id")) || !s(t, "name").contains(r.g("task_name"))) continue;
			(available(t) ? inRegion(t, r.g("region_code")) ? in : out : hist).add(t);
		}
		JsonObject res = o("result", in.isEmpty() ? "2" : "1", "page", r.g("start"));
		String[] names = {"inlist", "outlist", "history"};
		List<List<JsonObject>> lists = Arrays.asList(in, out, hist);
		for (int i = 0; i < 3; i++) {
			sort(lists.get(i), r.g("order"), r, "location_lat", "location_lng");
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject t : page(lists.get(i), r)) {
				JsonObject j = single(kind) ? pick(t, "task_id", "name", "salary", "is_located") : pick(t, "task_id", "name", "salary", "total_executable_times", "rest_executable_times");
				j.addProperty("type_name", typeName(t));
				j.addProperty("task_type", kind);
				if (single(kind)) j.addProperty("distance", distance(s(t, "location_lat"), s(t, "location_lng"), r));
				items.add(j);
			}
			res.add(names[i], el(items));
		}
		return res;
	}

	private Object task(String kind, String verb, Req r) {
		boolean single = single(kind);
		switch (verb) {
			case "detail": return single ? singleDetail(kind, r) : repeatDetail(kind, r);
			case "preview": return single ? preview(r) : null;
			case "apply": return single ? apply(kind, r) : null;
			case "abandon": return single ? abandon(kind, r) : null;
			case "show": return show(kind, r);
			case "submit": return single ? submit(kind, r) : null;
			case "upload": return single ? singleUpload(kind, r) : repeatUpload(kind, r);
			case "result": return result(kind, r);
			case "video": return single ? video(r, true) : null;
			case "my": return my(kind, r);
			default: return null;
		}
	}

	private JsonObject taskOf(String kind, Req r) {
		JsonObject t = task(r.g("task_id"));
		return t != null && kind.equals(s(t, "kind")) ? t : null;
	}

	private JsonObject latest(String kind, String taskId, String userId) {
		JsonObject last = null;
		for (JsonObject e : tab("executions"))
			if (kind.equals(s(e, "kind")) && s(e, "task_id").equals(taskId) && s(e, "user_id").equals(userId)) last = e;
		return last;
	}

	private JsonObject ownExec(JsonObject u, String kind, Req r) {
		JsonObject e = find("executions", "execute_id", r.g("execute_id"));
		return u != null && e != null && s(e, "user_id").equals(s(u, "user_id")) && (kind == null || kind.equals(s(e, "kind"))) ? e : null;
	}

	private static final String[] DETAIL_KEYS = {"task_id", "name", "salary", "start_time", "end_time", "audit_times", "descript", "is_located", "location",
			"location_lat", "location_lng", "avaliable_period_a", "avaliable_period_b", "avaliable_period_c"};

	private Object preview(Req r) {
		JsonObject t = task(r.g("task_id"));
		return t == null ? FAIL : o("detail", pick(t, DETAIL_KEYS));
	}

	/** show_status / operate_status / time_left of a monitor or inspect execution (the "my" list codes). */
	private String[] singleStatus(JsonObject e) {
		long n = now();
		switch (s(e, "st")) {
			case "applied": return new String[]{"3", "3", "0"};
			case "assigned": return n < l(e, "start_at") ? new String[]{"4", "4", String.valueOf(l(e, "start_at") - n)} : new String[]{"4", "5", String.valueOf(l(e, "deadline") - n)};
			case "submitted": return new String[]{"5", "7", "0"};
			case "uploaded": return new String[]{"6", "8", "0"};
			case "passed": return new String[]{"2", "2", "0"};
			case "failed": case "rejected": return new String[]{"8", "", "0"};
			case "timeout": return new String[]{"7", "6", "0"};
			case "full": return new String[]{"7", "1", "0"};
			default: return new String[]{"1", "", "0"};
		}
	}

	private Object singleDetail(String kind, Req r) {
		JsonObject t = taskOf(kind, r);
		if (t == null) return FAIL;
		JsonObject d = pick(t, DETAIL_KEYS);
		JsonObject e = latest(kind, s(t, "task_id"), r.g("user_id"));
		String[] st = e == null ? null : singleStatus(e);
		String show = st == null ? "" : st[0];
		boolean active = Arrays.asList("2", "3", "4", "5", "6", "8").contains(show);
		if (active) {
			d.addProperty("execute_id", s(e, "execute_id"));
			d.addProperty("reject_reason", s(e, "reject_reason"));
		}
		d.addProperty("is_executable", active || inRegion(t, r.g("region_code")) ? "1" : "0");
		if (!active) st = new String[]{available(t) ? "-1" : "0", "", "0"};
		else if ("5".equals(show)) st = new String[]{"5", "7", String.valueOf(Math.max(0, l(e, "deadline") - now()))};
		else if (Arrays.asList("6", "8").contains(show)) st = new String[]{"1", "1", "0"};
		d.addProperty("show_status", st[0]);
		d.addProperty("operate_status", st[1]);
		d.addProperty("time_left", Long.parseLong(st[2]));
		return o("detail", d);
	}

	private Object repeatDetail(String kind, Req r) {
		JsonObject t = taskOf(kind, r);
		if (t == null) return FAIL;
		JsonObject d = pick(t, "task_id", "name", "salary", "start_time", "end_time", "audit_times", "descript", "total_executable_times",
				"rest_executable_times", "user_executable_times", "invalid");
		int done = 0, audit = 0;
		for (JsonObject e : tab("executions"))
			if (kind.equals(s(e, "kind")) && s(e, "task_id").equals(s(t, "task_id")) && s(e, "user_id").equals(r.g("user_id"))) {
				done++;
				if ("uploaded".equals(s(e, "st"))) audit++;
			}
		int limit = n(s(t, "user_executable_times"));
		String op = n(s(t, "rest_executable_times")) <= 0 ? "1" : !live(t) ? "2" : limit > 0 && done >= limit ? "3" : "0";
		JsonObject e = find("executions", "execute_id", r.g("execute_id"));
		String show = "1";
		if (e != null && s(e, "user_id").equals(r.g("user_id"))) {
			show = "passed".equals(s(e, "st")) ? "3" : "failed".equals(s(e, "st")) ? "4" : "rejected".equals(s(e, "st")) ? "5" : "2";
			d.addProperty("execute_id", s(e, "execute_id"));
			d.addProperty("reject_reason", s(e, "reject_reason"));
		}
		d.addProperty("user_executed_times", String.valueOf(done));
		d.addProperty("in_audit", String.valueOf(audit));
		d.addProperty("is_executable", inRegion(t, r.g("region_code")) ? "1" : "0");
		d.addProperty("show_status", show);
		d.addProperty("operate_status", op);
		return o("detail", d);
	}

	private Object apply(String kind, Req r) {
		JsonObject u = auth(r), t = taskOf(kind, r);
		if (u == null || t == null || !available(t)) return "fail";
		JsonObject e = latest(kind, s(t, "task_id"), s(u, "user_id"));
		if (e != null && Arrays.asList("applied", "assigned", "submitted", "uploaded").contains(s(e, "st"))) return "fail";
		add("executions", o("execute_id", id(), "kind", kind, "task_id", s(t, "task_id"), "user_id", s(u, "user_id"), "name", s(t, "name"), "salary", s(t, "salary"),
				"st", "applied", "applied_at", now(), "apply_period", r.g("apply_period"), "apply_reason", r.g("apply_reason"), "is_settled", "0",
				"settle_reason", "", "settlement", "", "reject_reason", "", "use_coupon", 0, "coupon_num", "", "video_url", ""));
		return "success";
	}

	/** The admin's assignment: takes a slot of the task and opens the execution window of the applied period. */
	private void assign(JsonObject e) {
		JsonObject t = task(s(e, "task_id"));
		if (t == null || !available(t)) {
			e.addProperty("st", "full");
			return;
		}
		t.addProperty("rest_executable_times", String.valueOf(n(s(t, "rest_executable_times")) - 1));
		String p = s(e, "apply_period");
		if (p.matches("[abc]")) p = s(t, "avaliable_period_" + p);
		double hours = d(p.replaceAll("[^0-9.].*", ""));
		long start = Math.max(now(), l(t, "start_time"));
		e.addProperty("st", "assigned");
		e.addProperty("assigned_at", now());
		e.addProperty("start_at", start);
		e.addProperty("deadline", start + (long) ((hours > 0 ? hours : 24) * 3600000));
	}

	private Object abandon(String kind, Req r) {
		JsonObject e = ownExec(auth(r), kind, r);
		if (e == null || !Arrays.asList("applied", "assigned", "submitted").contains(s(e, "st"))) return "fail";
		if (!"applied".equals(s(e, "st"))) {
			JsonObject t = task(s(e, "task_id"));
			t.addProperty("rest_executable_times", String.valueOf(n(s(t, "rest_executable_times")) + 1));
		}
		e.addProperty("st", "abandoned");
		return "success";
	}

	private Object show(String kind, Req r) {
		JsonObject t = taskOf(kind, r);
		if (t == null) return FAIL;
		return o("restrain", pick(t, "location_lat", "location_lng", "execute_range", "aim", "water_marker", "location"), "contents", sets.get(s(t, "topics")).deepCopy());
	}

	private Object submit(String kind, Req r) {
		JsonObject e = ownExec(auth(r), kind, r);
		if (e == null) return "fail";
		String st = s(e, "st");
		if ("timeout".equals(st)) return "error";
		if ("submitted".equals(st)) return "success";
		if (!"assigned".equals(st) || now() < l(e, "start_at")) return "fail";
		e.addProperty("st", "submitted");
		e.addProperty("submitted_at", now());
		return "success";
	}

	/** Parses the `answers` JSON array; null when empty or malformed. "upload_error" is signalled by a photo URL that is not in storage. */
	private JsonArray answers(String json) {
		try {
			JsonArray a = JsonParser.parseString(json).getAsJsonArray();
			for (JsonElement x : a) x.getAsJsonObject();
			return a.size() == 0 ? null : a;
		} catch (Exception e) {
			return null;
		}
	}

	/** Bar-code answers (TaskBarLayout, TaskBarFragment) carry their topic's first option id as topic_id: filed under the topic owning it. */
	private JsonArray filed(JsonObject t, JsonArray a) {
		if (a != null)
			for (JsonElement c : sets.getAsJsonArray(s(t, "topics")))
				for (JsonElement o : c.getAsJsonObject().getAsJsonObject("field_options").getAsJsonArray("options"))
					for (JsonElement x : a)
						if (s(x.getAsJsonObject(), "topic_id").equals(s(o.getAsJsonObject(), "option_id"))) x.getAsJsonObject().addProperty("topic_id", s(c.getAsJsonObject(), "topic_id"));
		return a;
	}

	/** A photo answer names a stored file; "" is an optional photo left empty. */
	private boolean filesMissing(JsonArray a) {
		for (JsonElement x : a)
			if ("photo".equals(s(x.getAsJsonObject(), "field_type")) && !s(x.getAsJsonObject(), "value").isEmpty() && !stored(s(x.getAsJsonObject(), "value"))) return true;
		return false;
	}

	private Object singleUpload(String kind, Req r) {
		JsonObject e = ownExec(auth(r), kind, r);
		if (e == null) return "fail";
		if ("timeout".equals(s(e, "st"))) return "error";
		if (!Arrays.asList("assigned", "submitted").contains(s(e, "st"))) return "fail";
		JsonArray a = filed(task(s(e, "task_id")), answers(r.g("answers")));
		if (a == null) return "error_input";
		if (filesMissing(a)) return "upload_error";
		e.add("answers", a);
		e.addProperty("st", "uploaded");
		e.addProperty("uploaded_at", now());
		return "success";
	}

	private Object repeatUpload(String kind, Req r) {
		JsonObject u = auth(r), t = taskOf(kind, r);
		if (u == null || t == null) return "fail";
		if (!live(t)) return "error";
		JsonArray a = filed(t, answers(r.g("answers")));
		if (a == null) return "error_input";
		int done = 0, limit = n(s(t, "user_executable_times"));
		for (JsonObject e : tab("executions")) if (s(e, "task_id").equals(s(t, "task_id")) && s(e, "user_id").equals(s(u, "user_id"))) done++;
		if (n(s(t, "rest_executable_times")) <= 0 || limit > 0 && done >= limit) return "fail";
		if (filesMissing(a)) return "upload_error";
		t.addProperty("rest_executable_times", String.valueOf(n(s(t, "rest_executable_times")) - 1));
		add("executions", o("execute_id", id(), "kind", kind, "task_id", s(t, "task_id"), "user_id", s(u, "user_id"), "name", s(t, "name"), "salary", s(t, "salary"),
				"st", "uploaded", "uploaded_at", now(), "region_code", r.g("region_code"), "answers", a, "is_settled", "0", "settle_reason", "", "settlement", "",
				"reject_reason", "", "use_coupon", 0, "coupon_num", "", "video_url", ""));
		return "success";
	}

	private Object result(String kind, Req r) {
		JsonObject e = ownExec(auth(r), kind, r);
		if (e == null || !e.has("answers")) return o("result", "fail");
		JsonArray contents = sets.get(s(task(s(e, "task_id")), "topics")).deepCopy().getAsJsonArray();
		for (JsonElement c : contents) {
			JsonArray v = new JsonArray();
			for (JsonElement a : e.getAsJsonArray("answers"))
				if (s(a.getAsJsonObject(), "topic_id").equals(s(c.getAsJsonObject(), "topic_id"))) v.add(pick(a.getAsJsonObject(), "option_id", "value"));
			c.getAsJsonObject().add("value", v);
		}
		return o("result", "success", "contents", contents);
	}

	private Object video(Req r, boolean single) {
		JsonObject u = auth(r), e = ownExec(u, null, r);
		if (e == null && !single && u != null)
			for (JsonObject x : tab("executions")) if (s(x, "user_id").equals(s(u, "user_id")) && !single(s(x, "kind")) && x.has("answers")) e = x;
		if (e == null || !stored(r.g("url"))) return "fail";
		e.addProperty("video_url", r.g("url"));
		return "success";
	}

	private Object my(String kind, Req r) {
		JsonObject u = auth(r);
		if (u == null) return FAIL;
		String f = r.g("status"), name = r.g("task_name");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject e : reversed(tab("executions"))) {
			if (!kind.equals(s(e, "kind")) || !s(e, "user_id").equals(s(u, "user_id")) || !s(e, "name").contains(name)) continue;
			JsonObject t = task(s(e, "task_id"));
			JsonObject j = pick(e, "execute_id", "task_id", "name", "salary", "is_settled", "settle_reason", "settlement", "video_url", "use_coupon", "coupon_num");
			j.addProperty(single(kind) ? "type" : "type_name", typeName(t));
			if (single(kind)) {
				String[] st = singleStatus(e);
				String[] tabs = {"1:3,4", "2:5", "3:6", "4:2", "5:8"};
				boolean keep = true;
				for (String tb : tabs) if (tb.startsWith(f + ":")) keep = Arrays.asList(tb.substring(2).split(",")).contains(st[0]);
				if (!keep) continue;
				j.addProperty("show_status", st[0]);
				j.addProperty("operate_status", st[1]);
				j.addProperty("time_left", Long.parseLong(st[2]));
				j.addProperty("is_located", s(t, "is_located"));
				j.addProperty("location", s(t, "location"));
			} else {
				if ("abandoned".equals(s(e, "st"))) continue;
				String us = "passed".equals(s(e, "st")) ? "4" : "uploaded".equals(s(e, "st")) ? "3" : "5";
				if (!f.isEmpty() && !f.equals(us)) continue;
				j.addProperty("user_status", us);
			}
			l.add(j);
		}
		return o("list", page(l, r));
	}

	// ---------------------------------------------------------------- review, settlement, automatic advance

	private void tick() {
		long now = now();
		for (JsonObject e : tab("executions")) {
			String st = s(e, "st");
			if ("applied".equals(st) && cfgMs("assign_after_ms") >= 0 && now >= l(e, "applied_at") + cfgMs("assign_after_ms")) assign(e);
			else if ("assigned".equals(st) && now > l(e, "deadline")) e.addProperty("st", "timeout");
			else if ("uploaded".equals(st) && cfgMs("review_after_ms") >= 0 && now >= l(e, "uploaded_at") + cfgMs("review_after_ms")) review(e, "pass", "");
		}
		for (JsonObject b : tab("balance_records"))
			if ("0".equals(s(b, "status")) && cfgMs("withdraw_after_ms") >= 0 && now >= l(b, "balance_time") + cfgMs("withdraw_after_ms")) finishWithdraw(b, true);
	}

	/** The admin's review of an uploaded execution: "pass" settles salary plus coupon into the balance, "fail"/"reject" record the reason. */
	private void review(JsonObject e, String res, String reason) {
		e.addProperty("reviewed_at", now());
		if (!"pass".equals(res)) {
			e.addProperty("st", "reject".equals(res) ? "rejected" : "failed");
			e.addProperty("reject_reason", reason.isEmpty() ? "不符合任务要求" : reason);
			e.addProperty("settle_reason", s(e, "reject_reason"));
			return;
		}
		double amount = d(s(e, "salary")) + d(s(e, "coupon_num"));
		e.addProperty("st", "passed");
		e.addProperty("is_settled", "1");
		e.addProperty("settlement", money(amount));
		e.addProperty("settle_reason", "审核通过");
		JsonObject u = find("users", "user_id", s(e, "user_id"));
		addMoney(u, "balance", amount);
		addMoney(u, "income", amount);
		add("income_records", o("user_id", s(u, "user_id"), "execute_id", s(e, "execute_id"), "kind", s(e, "kind"), "task_name", s(e, "name"),
				"income", money(amount), "time", now()));
	}

	// ---------------------------------------------------------------- balance

	private Object income(Req r) {
		JsonObject u = auth(r);
		if (u == null) return FAIL;
		double[] v = new double[9];
		for (JsonObject i : tab("income_records")) {
			if (!s(i, "user_id").equals(s(u, "user_id"))) continue;
			int k = single(s(i, "kind")) ? 0 : "share".equals(s(i, "kind")) ? 6 : 3;
			v[k] += d(s(i, "income"));
			if (l(i, "time") > now() - 7 * DAY) {
				v[k + 1] += d(s(i, "income"));
				v[k + 2]++;
			}
		}
		JsonObject res = o("result", "success", "overview", pick(u, "income", "balance", "withdrawed", "withdrawing"));
		String[] names = {"monitor", "media", "share"};
		for (int k = 0; k < 3; k++) res.add(names[k], o("income", money(v[3 * k]), "last_period_income", money(v[3 * k + 1]), "last_period_complete", String.valueOf((int) v[3 * k + 2])));
		return res;
	}

	private Object withdraw(Req r, String type) {
		JsonObject u = auth(r);
		if (u == null) return "fail";
		if ("0".equals(type) && s(u, "account").isEmpty()) return "no_account";
		double amount = d(r.g("balance_num"));
		if (amount <= 0 || amount > d(s(u, "balance")) + 1e-9 || "1".equals(type) && r.g("charge_moble").isEmpty()) return "fail";
		double fee = Math.round(amount * d(s(cfg, "withdraw_fee_rate")) * 100) / 100.0;
		addMoney(u, "balance", -amount);
		addMoney(u, "withdrawing", amount);
		add("balance_records", o("id", id(), "user_id", s(u, "user_id"), "type", type, "charge_moble", r.g("charge_moble"), "account", s(u, "account"),
				"balance_total", money(amount), "handling_charge", money(fee), "balance_num", money(amount - fee), "status", "0", "balance_time", now(), "audit_time", 0));
		return "success";
	}

	/** Ends a pending withdrawal or top-up: "1" paid, or "3" failed and refunded. */
	private void finishWithdraw(JsonObject b, boolean ok) {
		JsonObject u = find("users", "user_id", s(b, "user_id"));
		double amount = d(s(b, "balance_total"));
		addMoney(u, "withdrawing", -amount);
		addMoney(u, ok ? "withdrawed" : "balance", amount);
		b.addProperty("status", ok ? "1" : "3");
		b.addProperty("audit_time", now());
	}

	private Object applies(Req r, boolean pending, boolean legacy) {
		JsonObject u = auth(r);
		if (u == null) return FAIL;
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject b : reversed(tab("balance_records")))
			if (s(b, "user_id").equals(s(u, "user_id")) && "0".equals(s(b, "status")) == pending)
				l.add(pick(b, "id", "balance_total", "balance_num", "handling_charge", "type", "status", "balance_time", "audit_time"));
		return legacy ? pageIndex(l, r) : o("list", page(l, r));
	}

	private Object incomeDetail(Req r) {
		JsonObject u = auth(r);
		if (u == null) return FAIL;
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject i : reversed(tab("income_records"))) if (s(i, "user_id").equals(s(u, "user_id"))) l.add(pick(i, "income", "task_name", "time"));
		return pageIndex(l, r);
	}

	// ---------------------------------------------------------------- coupons, sign-in, referral

	/** "0" usable, "1" used, "2" expired. */
	private String couponState(JsonObject c) {
		return !s(c, "used_execute_id").isEmpty() ? "1" : l(c, "validity_period") < now() ? "2" : "0";
	}

	private Object coupons(Req r) {
		JsonObject u = auth(r);
		if (u == null) return FAIL;
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : reversed(tab("coupons"))) {
			if (!s(c, "user_id").equals(s(u, "user_id")) || !r.g("task_id").isEmpty() && !"0".equals(couponState(c))) continue;
			JsonObject j = pick(c, "coupon_id", "denomination", "min_amount", "validity_period");
			j.addProperty("is_used", couponState(c));
			l.add(j);
		}
		return o("list", page(l, r));
	}

	/** Share tasks of the region (legacy list, page-index paging). */
	private Object shares(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : tab("shares"))
			if (inRegion(t, r.g("region_code"))) {
				JsonObject j = pick(t, "share_id", "name", "url", "every_click_salary", "total_clickable_nums", "rest_clickable_nums", "is_free", "now_salary");
				j.addProperty("icon", abs(r, s(t, "icon")));
				j.addProperty("show_status", n(s(t, "rest_clickable_nums")) > 0 ? "0" : "1");
				l.add(j);
			}
		return pageIndex(l, r);
	}

	private Object useCoupon(String kind, Req r) {
		JsonObject u = auth(r), c = find("coupons", "coupon_id", r.g("coupon_id"));
		if (u == null || c == null || !s(c, "user_id").equals(s(u, "user_id"))) return o("result", "fail");
		if ("1".equals(couponState(c))) return o("result", "coupon_used");
		if ("2".equals(couponState(c))) return o("result", "coupon_overdue");
		JsonObject e = "share".equals(kind) ? null : ownExec(u, kind, r);
		if (!"share".equals(kind) && (e == null || Arrays.asList("failed", "rejected", "abandoned", "timeout", "full").contains(s(e, "st"))))
			return o("result", "fail");
		int today = 0;
		for (JsonObject x : tab("coupons"))
			if (s(x, "user_id").equals(s(u, "user_id")) && !s(x, "used_execute_id").isEmpty() && day(l(x, "used_at")).equals(day(now()))) today++;
		if (today >= l(cfg, "coupon_uses_per_day")) return o("result", "usage_over");
		String target = e == null ? "share:" + r.g("task_id") : s(e, "execute_id");
		if (find("coupons", "used_execute_id", target) != null) return o("result", "task_used");
		if (e != null && d(s(e, "salary")) < d(s(c, "min_amount"))) return o("result", "denomination_over");
		c.addProperty("used_execute_id", target);
		c.addProperty("used_at", now());
		if (e != null) {
			e.addProperty("use_coupon", 1);
			e.addProperty("coupon_num", s(c, "denomination"));
			if ("passed".equals(s(e, "st"))) {
				addMoney(u, "balance", d(s(c, "denomination")));
				addMoney(u, "income", d(s(c, "denomination")));
				add("income_records", o("user_id", s(u, "user_id"), "execute_id", s(e, "execute_id"), "kind", s(e, "kind"), "task_name", s(e, "name"),
						"income", s(c, "denomination"), "time", now()));
			}
		}
		return o("result", "success");
	}

	private int streak(JsonObject u, long from) {
		int c = 0;
		while (find2("signins", "user_id", s(u, "user_id"), "day", day(from - c * DAY)) != null) c++;
		return c;
	}

	private JsonObject find2(String table, String k1, String v1, String k2, String v2) {
		for (JsonObject o : tab(table)) if (s(o, k1).equals(v1) && s(o, k2).equals(v2)) return o;
		return null;
	}

	private JsonObject signinState(JsonObject u, String result) {
		boolean today = find2("signins", "user_id", s(u, "user_id"), "day", day(now())) != null;
		int cont = today ? streak(u, now()) : streak(u, now() - DAY), total = 0;
		for (JsonObject x : tab("signins")) if (s(x, "user_id").equals(s(u, "user_id"))) total++;
		int drawn = today ? (cont - 1) % 7 + 1 : cont % 7;
		JsonArray amounts = cfg.getAsJsonArray("signin_coupons");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = 1; i <= 7; i++) list.add(o("day", String.valueOf(i), "coupon", amounts.get(i - 1).getAsString(), "type", i <= drawn ? 0 : !today && i == drawn + 1 ? 2 : 1));
		return o("result", result, "continued", String.valueOf(cont), "total", String.valueOf(total), "list", list);
	}

	private Object signinData(Req r) {
		JsonObject u = auth(r);
		return u == null ? o("result", "fail") : signinState(u, "success");
	}

	private Object signin(Req r) {
		JsonObject u = auth(r);
		if (u == null) return o("result", "error_input");
		if (find2("signins", "user_id", s(u, "user_id"), "day", day(now())) != null) return signinState(u, "over");
		String amount = cfg.getAsJsonArray("signin_coupons").get(streak(u, now() - DAY) % 7).getAsString();
		add("signins", o("user_id", s(u, "user_id"), "day", day(now()), "coupon", amount));
		coupon(u, amount, "signin");
		return signinState(u, amount);
	}

	private Object referral(Req r) {
		JsonObject u = auth(r);
		if (u == null) return o("result", "fail");
		int count = 0;
		for (JsonObject x : tab("users")) if (s(x, "referrer").equals(s(u, "user_id"))) count++;
		return o("result", "success", "count", String.valueOf(count), "total", money(count * d(s(cfg, "referral"))), "referral", s(cfg, "referral"),
				"referraled", s(cfg, "referraled"));
	}

	// ---------------------------------------------------------------- report tasks

	private JsonObject point(String plan, String space) {
		return find2("report_points", "plan_id", plan, "plan_space_id", space);
	}

	private static int reportStatus(JsonObject e) {
		String st = s(e, "st");
		return "submitted".equals(st) ? 2 : "uploaded".equals(st) ? 3 : "passed".equals(st) ? 4 : 5;
	}

	private Object reportList(Req r) {
		JsonObject u = auth(r);
		if (u == null) return o("result", "fail");
		List<JsonObject> l = new ArrayList<JsonObject>();
		next:
		for (JsonObject p : tab("report_points")) {
			if (!inRegion(p, r.g("region_code"))) continue;
			for (JsonObject e : tab("executions"))
				if ("report".equals(s(e, "kind")) && s(e, "user_id").equals(s(u, "user_id")) && s(e, "task_id").equals(s(p, "plan_id") + "/" + s(p, "plan_space_id"))
						&& reportStatus(e) != 5) continue next;
			l.add(pick(p, "plan_id", "plan_space_id", "name", "position", "task_type_name", "salary", "water_marker"));
		}
		sort(l, r.g("order"), r, "lat", "lng");
		return o("result", "success", "list", page(l, r));
	}

	private Object reportSubmit(Req r) {
		JsonObject u = auth(r);
		if (u == null) return o("result", "fail");
		if (r.g("plan_id").isEmpty() || r.g("plan_space_id").isEmpty()) return o("result", "error_input");
		JsonObject p = point(r.g("plan_id"), r.g("plan_space_id"));
		if (p == null) return o("result", "success", "execute_id", "");
		String key = s(p, "plan_id") + "/" + s(p, "plan_space_id");
		JsonObject e = latest("report", key, s(u, "user_id"));
		if (e == null || reportStatus(e) != 2)
			e = add("executions", o("execute_id", id(), "kind", "report", "task_id", key, "user_id", s(u, "user_id"), "name", s(p, "name"), "salary", s(p, "salary"),
					"st", "submitted", "submitted_at", now(), "is_settled", "0", "reject_reason", "", "coupon_num", ""));
		return o("result", "success", "execute_id", s(e, "execute_id"));
	}

	private boolean urlsMissing(String csv) {
		for (String u : csv.split(",")) if (!stored(u.trim())) return true;
		return false;
	}

	private Object reportUpload(Req r) {
		JsonObject e = ownExec(auth(r), "report", r);
		if (r.g("answer").isEmpty()) return o("result", "error_input");
		if (e == null || reportStatus(e) != 2) return o("result", "false");
		if (urlsMissing(r.g("answer"))) return o("result", "upload_error");
		e.addProperty("answer", r.g("answer"));
		e.add("answers", new JsonArray());
		e.addProperty("st", "uploaded");
		e.addProperty("uploaded_at", now());
		return o("result", "true");
	}

	private Object reportResult(Req r) {
		JsonObject e = ownExec(auth(r), "report", r);
		if (e == null) return o("result", "fail");
		String[] k = s(e, "task_id").split("/");
		JsonObject d = pick(point(k[0], k[1]), "plan_id", "plan_space_id", "name", "position", "task_type_name", "salary", "water_marker");
		d.addProperty("answer", s(e, "answer"));
		return o("result", "success", "detail", d);
	}

	private Object reportMy(Req r) {
		JsonObject u = auth(r);
		if (u == null) return FAIL;
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject e : reversed(tab("executions"))) {
			if (!"report".equals(s(e, "kind")) || !s(e, "user_id").equals(s(u, "user_id"))) continue;
			int st = reportStatus(e);
			if (!r.g("status").isEmpty() && n(r.g("status")) != st) continue;
			String[] k = s(e, "task_id").split("/");
			JsonObject j = pick(point(k[0], k[1]), "name", "position", "task_type_name", "salary");
			j.addProperty("execute_id", s(e, "execute_id"));
			j.addProperty("status", st);
			l.add(j);
		}
		return o("list", page(l, r));
	}

	// ---------------------------------------------------------------- detect (live-play / password) tasks

	private static final String[] DETECT_KEYS = {"task_id", "task_name", "point_name", "point_location", "f_type", "s_type", "lat", "lng", "end_time", "salary",
			"exe_nums", "descript"};

	private boolean detectTaken(JsonObject t) {
		for (JsonObject e : tab("executions"))
			if ("detect".equals(s(e, "kind")) && s(e, "task_id").equals(s(t, "task_id")) && !"failed".equals(s(e, "st")) && !"rejected".equals(s(e, "st"))) return true;
		return false;
	}

	private Object detectList(Req r) {
		// a code no task has is wrong; one whose tasks are all taken lists nothing
		if (!r.g("password").isEmpty() && find("detect_tasks", "password", r.g("password")) == null) return o("result", "toekn_error");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : tab("detect_tasks"))
			if (s(t, "password").equals(r.g("password")) && l(t, "end_time") > now() && inRegion(t, r.g("region_code")) && !detectTaken(t))
				l.add(pick(t, DETECT_KEYS));
		sort(l, r.g("order"), r, "lat", "lng");
		return o("result", "success", "list", page(l, r));
	}

	private Object detectDetail(Req r) {
		JsonObject t = find("detect_tasks", "task_id", r.g("task_id"));
		if (t == null) return o("result", "fail");
		JsonObject d = pick(t, DETECT_KEYS);
		d.addProperty("withPwd", !s(t, "password").isEmpty());
		return o("result", "success", "detail", d);
	}

	private Object detectUpload(Req r) {
		JsonObject u = auth(r), t = find("detect_tasks", "task_id", r.g("task_id"));
		if (r.g("imgs").isEmpty() || r.g("task_id").isEmpty()) return "error_input";
		if (u == null || t == null || l(t, "end_time") <= now()) return "fail";
		if (detectTaken(t)) return "exist";
		if (urlsMissing(r.g("imgs"))) return "upload_error";
		add("executions", o("execute_id", id(), "kind", "detect", "task_id", s(t, "task_id"), "user_id", s(u, "user_id"), "name", s(t, "task_name"),
				"salary", s(t, "salary"), "st", "uploaded", "uploaded_at", now(), "imgs", r.g("imgs"), "lat", r.g("lat"), "lng", r.g("lng"),
				"answers", new JsonArray(), "is_settled", "0", "reject_reason", "", "coupon_num", ""));
		return "success";
	}

	private static String detectStatus(JsonObject e) {
		return "passed".equals(s(e, "st")) ? "1" : "uploaded".equals(s(e, "st")) ? "0" : "2";
	}

	private Object detectMy(Req r) {
		JsonObject u = auth(r);
		if (u == null) return FAIL;
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject e : reversed(tab("executions"))) {
			if (!"detect".equals(s(e, "kind")) || !s(e, "user_id").equals(s(u, "user_id"))) continue;
			if (!r.g("status").isEmpty() && !r.g("status").equals(detectStatus(e))) continue;
			JsonObject j = pick(find("detect_tasks", "task_id", s(e, "task_id")), "task_name", "point_name", "s_type", "salary");
			j.addProperty("execute_id", s(e, "execute_id"));
			j.addProperty("status", detectStatus(e));
			l.add(j);
		}
		return o("list", page(l, r));
	}

	private Object detectMyDetail(Req r) {
		JsonObject e = ownExec(auth(r), "detect", r);
		if (e == null) return o("result", "fail");
		JsonObject t = find("detect_tasks", "task_id", s(e, "task_id"));
		JsonObject d = pick(t, DETECT_KEYS);
		d.addProperty("imgs", s(e, "imgs"));
		d.addProperty("withPwd", !s(t, "password").isEmpty());
		return o("result", "success", "data", d);
	}

	// ---------------------------------------------------------------- recognition service: VIN and plate OCR

	private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
	private static final Pattern VIN = Pattern.compile("[A-HJ-NPR-Z0-9]{17}");
	private static final Pattern PLATE = Pattern.compile("[" + PROVINCES + "][A-Z][A-Z0-9]{5,6}");

	/** Reads the base64 picture "image" with Tesseract; words_result stays empty when no VIN / plate is read. */
	private Raw recognize(Req r, boolean vin) {
		Tesseract t = new Tesseract();
		t.setDatapath("/usr/share/tesseract-ocr/5/tessdata");
		t.setLanguage(vin ? "eng" : "chi_sim");
		t.setVariable("tessedit_char_whitelist", (vin ? "" : PROVINCES) + "ABCDEFGHJKLMNPQRSTUVWXYZ0123456789");
		String text = "";
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(r.g("image"))));
			if (img != null) text = t.doOCR(img).replaceAll("\\s", "");
		} catch (IOException | TesseractException e) {
			throw new IllegalStateException(e);
		}
		Matcher m = (vin ? VIN : PLATE).matcher(text);
		Object words = vin ? new JsonArray() : o();
		if (m.find()) words = vin ? Arrays.asList(o("words", m.group())) : o("number", m.group());
		return new Raw(o("words_result", words));
	}

	// ---------------------------------------------------------------- VIN check service

	/** A car the service knows takes the sticker ("ketie") until its VIN is confirmed; an unknown VIN never does. */
	private Object validateVin(Req r) {
		JsonObject car = find("vehicles", "vin", r.g("vinCode"));
		return o("ketie", car != null && find("vin_confirmations", "vinCode", r.g("vinCode")) == null, "modelCode", s(car, "model_code"));
	}

	/** Records the surveyor's confirmation of a VIN (with plate and position); from then on that VIN is no longer "ketie". */
	private Object validateVinSubmit(Req r) {
		add("vin_confirmations", o("vinCode", r.g("vinCode"), "licensePlate", r.g("licensePlate"), "surveyorId", r.g("surveyorId"),
				"surveyorName", r.g("surveyorName"), "latitude", r.g("latitude"), "longitude", r.g("longitude"), "time", now()));
		return "";
	}

	// ---------------------------------------------------------------- other-version screens: outdoor ad tasks ("monitor" tasks) and media tasks

	/** A reply sent as is: the envelope with "success" beside "data" (org.json callers read "success"). */
	static final class Raw {
		final JsonObject j;

		Raw(JsonObject j) {
			this.j = j;
		}
	}

	private static Raw b(boolean ok, Object data) {
		return new Raw(o("resultCode", ok ? "0" : "1", "success", ok, "data", data));
	}

	private Object userInfo(Req r) {
		JsonObject u = find("users", "user_id", r.g("user_id"));
		return u == null || canceled(u) ? new JsonObject() : pick(u, "user_id", "nick_name", "moble", "qq", "sex", "birthday", "avatar", "account", "account_name", "occupation",
				"referral_code", "sideline");
	}

	/** Open tasks of the kind and district; the exclusive list holds those reserved for the user, the public one those reserved for nobody. */
	private Object outList(String kind, Req r, boolean exclusive) {
		if (exclusive && auth(r) == null) return FAIL;
		List<JsonObject> l = new ArrayList<JsonObject>();
		String type = r.g("type");
		for (JsonObject t : tab("tasks")) {
			JsonArray x = t.getAsJsonArray("exclusive");
			if (kind.equals(s(t, "kind")) && available(t) && inRegion(t, r.g("region_code")) && (type.isEmpty() || "0".equals(type) || type.equals(s(t, "type_id")))
					&& (exclusive ? x != null && x.contains(new JsonPrimitive(r.g("user_id"))) : x == null)) l.add(t);
		}
		sort(l, "1".equals(r.g("order")) ? "2" : "1", r, "location_lat", "location_lng");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject t : exclusive ? pageIndex(l, r) : page(l, r)) {
			JsonObject j = pick(t, "task_id", "name", "salary", "is_located", "total_executable_times", "rest_executable_times");
			j.addProperty("type_name", typeName(t));
			j.addProperty("distance", distance(s(t, "location_lat"), s(t, "location_lng"), r));
			out.add(j);
		}
		return out;
	}

	/** monitor_id / media_id name the task (or the path's last part), my_monitor_id / my_media_id the user's execution. */
	private Object outdoors(String kind, String verb, String id, Req r) {
		r.p.put("task_id", id != null ? id : r.g(kind + "_id"));
		r.p.put("execute_id", r.g("my_" + kind + "_id"));
		boolean ad = "monitor".equals(kind);
		switch (verb == null ? "" : verb) {
			case "": return outList(kind, r, false);
			case "types": return ad ? types("monitor") : null;
			case "detail": return ad ? adDetail(r) : mediaDetail(r);
			case "apply": return ad ? b(adApply(r), null) : null;
			case "abandon": return !ad ? null : r.g("user_task_id").isEmpty() ? b("success".equals(abandon(kind, r)), null) : b(mediaAbandon(r), null);
			case "submit": return ad ? b("success".equals(submit(kind, r)), null) : null;
			case "topics": return id == null ? show(kind, r) : taskOf(kind, r) == null ? b(false, null)
					: new Raw(o("resultCode", "0", "success", true, "results", sets.get(s(taskOf(kind, r), "topics")).toString()));
			case "upload": return outUpload(kind, r);
			case "my": return outMy(kind, r);
			default: return null;
		}
	}

	/** Show codes of the detail: -1 open, 0 no slot left, 1 closed (or not the district's), else the execution's. */
	private Object adDetail(Req r) {
		JsonObject t = taskOf("monitor", r);
		if (t == null) return b(false, null);
		JsonObject d = pick(t, DETAIL_KEYS), e = latest("monitor", s(t, "task_id"), r.g("user_id"));
		if (e != null && "abandoned".equals(s(e, "st"))) e = null;
		String[] st = e != null ? singleStatus(e) : new String[]{!live(t) ? "1" : n(s(t, "rest_executable_times")) <= 0 ? "0" : inRegion(t, r.g("region_code")) ? "-1" : "1", "", "0"};
		d.addProperty("my_monitor_id", s(e, "execute_id"));
		d.addProperty("reject_reason", s(e, "reject_reason"));
		d.addProperty("show_status", st[0]);
		d.addProperty("operate_status", st[1]);
		d.addProperty("time_left", Long.parseLong(st[2]));
		return b(true, d);
	}

	/** An application names one of the task's three periods. */
	private boolean adApply(Req r) {
		JsonObject t = taskOf("monitor", r);
		return t != null && Arrays.asList(s(t, "avaliable_period_a"), s(t, "avaliable_period_b"), s(t, "avaliable_period_c")).contains(r.g("apply_period"))
				&& "success".equals(apply("monitor", r));
	}

	private int executed(JsonObject t, String userId) {
		int done = 0;
		for (JsonObject e : tab("executions")) if (s(e, "task_id").equals(s(t, "task_id")) && s(e, "user_id").equals(userId) && !"abandoned".equals(s(e, "st"))) done++;
		return done;
	}

	/**
	 * ZhaoTaskDetailActivity gives a media execution up by its id alone (user_task_id, on the monitor path; the screen
	 * sends no session): answers still under review are withdrawn, and the slot and the user's turn come back.
	 */
	private boolean mediaAbandon(Req r) {
		JsonObject e = find("executions", "execute_id", r.g("user_task_id"));
		if (e == null || !"media".equals(s(e, "kind")) || !"uploaded".equals(s(e, "st"))) return false;
		JsonObject t = task(s(e, "task_id"));
		t.addProperty("rest_executable_times", String.valueOf(n(s(t, "rest_executable_times")) + 1));
		e.addProperty("st", "abandoned");
		return true;
	}

	/** A media task from the list (media_id) or from "my" (my_media_id, the user's execution of it). */
	private Object mediaDetail(Req r) {
		JsonObject e = find("executions", "execute_id", r.g("execute_id"));
		if (e == null || !s(e, "user_id").equals(r.g("user_id")) || !"media".equals(s(e, "kind"))) e = null;
		else r.p.put("task_id", s(e, "task_id"));
		JsonObject t = taskOf("media", r);
		if (t == null) return b(false, null);
		JsonObject d = pick(t, "task_id", "name", "salary", "end_time", "descript", "location", "location_lat", "location_lng", "total_executable_times",
				"rest_executable_times", "user_executable_times");
		int done = executed(t, r.g("user_id")), limit = n(s(t, "user_executable_times"));
		d.addProperty("media_id", s(t, "task_id"));
		d.addProperty("my_media_id", s(e, "execute_id"));
		d.addProperty("reject_reason", s(e, "reject_reason"));
		d.addProperty("user_executed_times", String.valueOf(done));
		d.addProperty("is_executable", live(t) && inRegion(t, r.g("region_code")) && (limit <= 0 || done < limit) ? "1" : "0");
		return b(true, d);
	}

	/** Answers [{cid, answer}] to the task's questions; photo and video answers are URLs of stored files. */
	private String outAnswers(JsonObject t, JsonArray a) {
		if (a == null) return "error_input";
		List<String> cids = new ArrayList<String>();
		for (JsonElement c : sets.getAsJsonArray(s(t, "topics"))) cids.add(s(c.getAsJsonObject(), "cid"));
		for (JsonElement x : a) {
			if (!cids.contains(s(x.getAsJsonObject(), "cid"))) return "error_input";
			for (String v : s(x.getAsJsonObject(), "answer").split(",")) if (v.startsWith("http") && !stored(v)) return "upload_error";
		}
		return "success";
	}

	private Object outUpload(String kind, Req r) {
		JsonObject u = auth(r), e = ownExec(u, kind, r), t = "monitor".equals(kind) ? e == null ? null : task(s(e, "task_id")) : taskOf(kind, r);
		if (t == null || u == null) return b(false, "fail");
		int limit = n(s(t, "user_executable_times"));
		if (e != null ? !Arrays.asList("assigned", "submitted").contains(s(e, "st"))
				: !available(t) || limit > 0 && executed(t, s(u, "user_id")) >= limit) return b(false, "fail");
		JsonArray a = answers(r.g("answers"));
		String res = outAnswers(t, a);
		if (!"success".equals(res)) return b(false, res);
		if (e == null) {
			t.addProperty("rest_executable_times", String.valueOf(n(s(t, "rest_executable_times")) - 1));
			e = add("executions", o("execute_id", id(), "kind", kind, "task_id", s(t, "task_id"), "user_id", s(u, "user_id"), "name", s(t, "name"),
					"salary", s(t, "salary"), "region_code", r.g("region_code"), "is_settled", "0", "settle_reason", "", "settlement", "", "reject_reason", "",
					"use_coupon", 0, "coupon_num", "", "video_url", ""));
		}
		e.add("answers", a);
		e.addProperty("st", "uploaded");
		e.addProperty("uploaded_at", now());
		return b(true, "success");
	}

	/** The user's executions as "my" lists them, under the other version's names. */
	private Object outMy(String kind, Req r) {
		Object m = my(kind, r);
		if (m == FAIL) return m;
		JsonArray l = ((JsonObject) m).getAsJsonArray("list");
		for (JsonElement x : l) {
			x.getAsJsonObject().addProperty("my_" + kind + "_id", s(x.getAsJsonObject(), "execute_id"));
			x.getAsJsonObject().addProperty(kind + "_id", s(x.getAsJsonObject(), "task_id"));
		}
		return l;
	}

	// ---------------------------------------------------------------- object storage (OSS SDK, path style)

	private File file(String path) {
		return new File(store, path);
	}

	private void write(String path, byte[] b) throws IOException {
		File f = file(path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), b);
	}

	/** A stored object by "bucket/key", or by a key alone in any bucket (answer URLs carry no bucket). */
	private File object(String path) {
		path = path.replaceFirst("^/+", "");
		if (path.isEmpty() || path.contains("..")) return null;
		File f = file(path);
		if (f.isFile()) return f;
		File[] buckets = store.listFiles();
		if (buckets != null) for (File b : buckets) if (!b.getName().startsWith(".") && new File(b, path).isFile()) return new File(b, path);
		return null;
	}

	private boolean stored(String url) {
		try {
			return !url.isEmpty() && object(new URI(url).getPath()) != null;
		} catch (Exception e) {
			return false;
		}
	}

	private void oss(HttpExchange x, Req r) throws IOException {
		String path = r.path.replaceFirst("^/+", ""), m = r.method, up = r.q.get("uploadId"), md5 = x.getRequestHeaders().getFirst("Content-MD5");
		int sl = path.indexOf('/');
		Map<String, String> hd = new HashMap<String, String>();
		hd.put("x-oss-request-id", random(12));
		if (path.contains("..") || sl <= 0 && !"GET".equals(m) && !"HEAD".equals(m)) {
			ossError(x, hd, 400, "InvalidObjectName");
			return;
		}
		String bucket = sl > 0 ? path.substring(0, sl) : path, key = path.substring(sl + 1);
		File parts = up == null ? null : new File(store, ".uploads/" + up);
		if (up != null && (!up.matches("\\w+") || !parts.isDirectory())) {
			ossError(x, hd, 404, "NoSuchUpload");
		} else if ("PUT".equals(m) && md5 != null && !digest("MD5", r.body).equals(hex(Base64.getMimeDecoder().decode(md5)))) {
			ossError(x, hd, 400, "InvalidDigest");
		} else if ("PUT".equals(m) && up != null) {
			Files.write(new File(parts, String.valueOf(n(r.q.get("partNumber")))).toPath(), r.body);
			hd.put("ETag", "\"" + digest("MD5", r.body).toUpperCase(Locale.US) + "\"");
			send(x, 200, null, null, hd);
		} else if ("PUT".equals(m)) {
			synchronized (this) { write(path, r.body); }
			hd.put("ETag", "\"" + digest("MD5", r.body).toUpperCase(Locale.US) + "\"");
			send(x, 200, null, null, hd);
		} else if ("POST".equals(m) && r.q.containsKey("uploads")) {
			String id = random(16);
			new File(store, ".uploads/" + id).mkdirs();
			xml(x, hd, "InitiateMultipartUploadResult", "Bucket", bucket, "Key", key, "UploadId", id);
		} else if ("POST".equals(m) && up != null) {
			List<File> l = partFiles(parts);
			java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
			for (File f : l) all.write(Files.readAllBytes(f.toPath()));
			synchronized (this) { write(path, all.toByteArray()); }
			deleteTree(parts);
			String etag = "\"" + digest("MD5", all.toByteArray()).toUpperCase(Locale.US) + "-" + l.size() + "\"";
			xml(x, hd, "CompleteMultipartUploadResult", "Location", r.base + "/" + path, "Bucket", bucket, "Key", key, "ETag", etag);
		} else if ("DELETE".equals(m)) {
			if (up != null) {
				deleteTree(parts);
			} else file(path).delete();
			send(x, 204, null, null, hd);
		} else if ("GET".equals(m) && up != null) {
			StringBuilder sb = new StringBuilder();
			SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
			iso.setTimeZone(TimeZone.getTimeZone("UTC"));
			List<File> l = partFiles(parts);
			for (File f : l)
				sb.append("<Part><PartNumber>").append(f.getName()).append("</PartNumber><LastModified>").append(iso.format(new Date(f.lastModified())))
						.append("</LastModified><ETag>\"").append(digest("MD5", Files.readAllBytes(f.toPath())).toUpperCase(Locale.US)).append("\"</ETag><Size>")
						.append(f.length()).append("</Size></Part>");
			xml(x, hd, "ListPartsResult", "Bucket", bucket, "Key", key, "UploadId", up, "PartNumberMarker", "0", "NextPartNumberMarker",
					l.isEmpty() ? "0" : l.get(l.size() - 1).getName(), "MaxParts", "1000", "IsTruncated", "false", "", sb.toString());
		} else if ("GET".equals(m) || "HEAD".equals(m)) {
			File f = object(path);
			if (f == null) {
				ossError(x, hd, 404, "NoSuchKey");
				return;
			}
			byte[] b = Files.readAllBytes(f.toPath());
			String type = Files.probeContentType(f.toPath());
			hd.put("ETag", "\"" + digest("MD5", b).toUpperCase(Locale.US) + "\"");
			SimpleDateFormat rfc = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			rfc.setTimeZone(TimeZone.getTimeZone("GMT"));
			hd.put("Last-Modified", rfc.format(new Date(f.lastModified())));
			send(x, 200, type == null ? "application/octet-stream" : type, b, hd);
		} else {
			ossError(x, hd, 405, "MethodNotAllowed");
		}
	}

	private static List<File> partFiles(File dir) {
		List<File> l = new ArrayList<File>(Arrays.asList(dir.listFiles()));
		Collections.sort(l, new Comparator<File>() {
			public int compare(File a, File b) {
				return Integer.compare(n(a.getName()), n(b.getName()));
			}
		});
		return l;
	}

	private static void deleteTree(File f) {
		File[] c = f.listFiles();
		if (c != null) for (File x : c) deleteTree(x);
		f.delete();
	}

	/** Writes <root><k>v</k>...</root>; an empty key appends its value as raw XML. */
	private static void xml(HttpExchange x, Map<String, String> hd, String root, String... kv) throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + ">");
		for (int i = 0; i < kv.length; i += 2)
			sb.append(kv[i].isEmpty() ? kv[i + 1] : "<" + kv[i] + ">" + kv[i + 1].replace("&", "&amp;").replace("<", "&lt;") + "</" + kv[i] + ">");
		send(x, 200, "application/xml", bytes(sb.append("</").append(root).append(">").toString()), hd);
	}

	private static void ossError(HttpExchange x, Map<String, String> hd, int status, String code) throws IOException {
		String b = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + code + "</Message><RequestId>"
				+ hd.get("x-oss-request-id") + "</RequestId><HostId>backend</HostId></Error>";
		send(x, status, "application/xml", bytes(b), hd);
	}
}
