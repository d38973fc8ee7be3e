/*
 * Unlike xUtils, which runs Apache HttpClient, this stub sends through HttpURLConnection and
 * matches cookies from the given CookieStore by hand. Request bodies are always URL-encoded forms,
 * never multipart. The returned HttpHandler is a new object built without any link to the running
 * request.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;

/**
 * Stand-in for xUtils 2 (not served by any registry): HTTP over HttpURLConnection on a background
 * thread, callbacks on the main thread. The system property "evdenex.server" redirects every request.
 */
public class HttpUtils {
	private static final Executor EXECUTOR = Executors.newCachedThreadPool();
	private static final Map<String, Object[]> GET_CACHE = new ConcurrentHashMap<String, Object[]>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private long cacheExpiry = 60 * 1000;
	private CookieStore cookieStore;

	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		cacheExpiry = expiry;
		return this;
	}

	public HttpUtils configCookieStore(CookieStore store) {
		cookieStore = store;
		return this;
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, new RequestParams(), callBack);
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		return request(method, url, params, null, callBack);
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		return request(HttpMethod.GET, url, new RequestParams(), target, callBack);
	}

	/** Keeps path and query of the URL and puts it on the server of the property "evdenex.server" when set. */
	public static String serverUrl(String url) {
		String server = System.getProperty("evdenex.server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		// Not part of xUtils: the scheme and authority are swapped for the property's value with
		// its trailing slashes removed, so the kept path does not start with a doubled slash.
		return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(server.replaceAll("/+$", "")));
	}

	private <T> HttpHandler<T> request(final HttpMethod method, String url, final RequestParams params,
			final String target, final RequestCallBack<T> callBack) {
		final boolean inQuery = method == HttpMethod.GET || method == HttpMethod.HEAD;
		String query = encode(params.queryParams);
		if (inQuery) {
			query = join(query, encode(params.bodyParams));
		}
		final String fullUrl = serverUrl(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query);
		final long expiry = cacheExpiry;
		callBack.setRequestUrl(fullUrl);
		main.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				Object result;
				try {
					Object[] cached = target == null && method == HttpMethod.GET ? GET_CACHE.get(fullUrl) : null;
					if (cached != null && expiry > 0 && System.currentTimeMillis() - (Long) cached[0] < expiry) {
						result = cached[1];
					} else {
						result = execute(method, fullUrl, params, inQuery ? null : encode(params.bodyParams), target, callBack);
						if (target == null && method == HttpMethod.GET && expiry > 0) {
							GET_CACHE.put(fullUrl, new Object[] { System.currentTimeMillis(), result });
						}
					}
				} catch (HttpException e) {
					String msg = e.getMessage();
					post(callBack, e, msg.substring(msg.indexOf(' ') + 1));
					return;
				} catch (IOException e) {
					post(callBack, new HttpException(e), e.getMessage() != null ? e.getMessage() : e.toString());
					return;
				}
				final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
				main.post(new Runnable() {
					public void run() {
						callBack.onSuccess(info);
					}
				});
			}
		});
		return new HttpHandler<T>();
	}

	private Object execute(HttpMethod method, String url, RequestParams params, String body, String target,
			final RequestCallBack<?> callBack) throws IOException, HttpException {
		URL u = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method.name());
			for (String[] h : params.headers) {
				conn.addRequestProperty(h[0], h[1]);
			}
			if (cookieStore != null) {
				String cookies = "";
				Date now = new Date();
				for (Cookie c : cookieStore.getCookies()) {
					String domain = c.getDomain() == null ? null : c.getDomain().replaceFirst("^\\.", "");
					boolean hostOk = domain == null || u.getHost().equals(domain) || u.getHost().endsWith("." + domain);
					boolean pathOk = c.getPath() == null || u.getPath().startsWith(c.getPath());
					if (hostOk && pathOk && !c.isExpired(now)) {
						cookies += (cookies.length() == 0 ? "" : "; ") + c.getName() + "=" + c.getValue();
					}
				}
				if (cookies.length() > 0) {
					conn.setRequestProperty("Cookie", cookies);
				}
			}
			if (body != null) {
				byte[] bytes = body.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			int code = conn.getResponseCode();
			if (cookieStore != null) {
				for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
					if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
						for (String value : header.getValue()) {
							for (HttpCookie hc : HttpCookie.parse(value)) {
								BasicClientCookie c = new BasicClientCookie(hc.getName(), hc.getValue());
								c.setDomain(hc.getDomain() != null ? hc.getDomain() : u.getHost());
								c.setPath(hc.getPath() != null ? hc.getPath() : "/");
								if (hc.getMaxAge() >= 0) {
									c.setExpiryDate(new Date(System.currentTimeMillis() + hc.getMaxAge() * 1000));
								}
								c.setSecure(hc.getSecure());
								cookieStore.addCookie(c);
							}
						}
					}
				}
			}
			if (code < 200 || code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target);
			try {
				byte[] buf = new byte[8192];
				long current = 0, last = 0;
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					current += n;
					if (target != null && System.currentTimeMillis() - last > 200) {
						last = System.currentTimeMillis();
						loading(callBack, total, current);
					}
				}
				if (target != null) {
					loading(callBack, total, current);
				}
			} finally {
				in.close();
				out.close();
			}
			return target == null ? ((ByteArrayOutputStream) out).toString("UTF-8") : new File(target);
		} finally {
			conn.disconnect();
		}
	}

	private void loading(final RequestCallBack<?> callBack, final long total, final long current) {
		main.post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void post(final RequestCallBack<?> callBack, final HttpException e, final String msg) {
		main.post(new Runnable() {
			public void run() {
				callBack.onFailure(e, msg);
			}
		});
	}

	private static String encode(List<String[]> pairs) {
		String s = "";
		try {
			for (String[] p : pairs) {
				s = join(s, URLEncoder.encode(p[0], "UTF-8") + "=" + URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return s;
	}

	private static String join(String a, String b) {
		return a.length() == 0 ? b : b.length() == 0 ? a : a + "&" + b;
	}
}
