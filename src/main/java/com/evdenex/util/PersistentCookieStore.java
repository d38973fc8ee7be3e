/*
 * Keeps an in-memory map of cookies keyed by name plus domain, mirrored into a private
 * SharedPreferences file. Each cookie is stored there as a base64 Java-serialised
 * SerializableCookie. The constructor reloads every listed key, skips entries that no longer
 * decode, then purges expired ones. addCookie, clearExpired and clear each update the map and the
 * preferences together and commit synchronously, so the stored name list follows the map.
 */
package com.evdenex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.evdenex.bean.other.SerializableCookie;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cookie store kept in SharedPreferences, so the session survives a restart. Each cookie is
 * stored under "cookie_" + name + domain, the list of those keys under "names".
 */
public class PersistentCookieStore implements CookieStore {
	private static final String NAMES = "names";
	private static final String PREFIX = "cookie_";
	/**
	 * A concurrent map, so one thread can add cookies while another reads. getCookies hands out a
	 * copy of the values rather than the live collection.
	 */
	private final Map<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();
	private final SharedPreferences prefs;

	public PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
		String names = prefs.getString(NAMES, null);
		if (names != null) {
			// The names list holds map keys; for example, cookie "sid" on domain ".example.com"
			// has key "sid.example.com" and is read from "cookie_sid.example.com".
			for (String name : TextUtils.split(names, ",")) {
				Cookie cookie = decode(prefs.getString(PREFIX + name, null));
				if (cookie != null) {
					cookies.put(name, cookie);
				}
			}
			clearExpired(new Date());
		}
	}

	@Override
	public void addCookie(Cookie cookie) {
		// Name and domain are joined without a separator. The same name on two domains gives two
		// entries, and a repeat on one domain replaces the old entry. A cookie that is already
		// expired removes its entry instead of adding one.
		String name = cookie.getName() + cookie.getDomain();
		if (cookie.isExpired(new Date())) {
			cookies.remove(name);
		} else {
			cookies.put(name, cookie);
		}
		prefs.edit().putString(NAMES, TextUtils.join(",", cookies.keySet()))
				.putString(PREFIX + name, encode(cookie)).commit();
	}

	@Override
	public List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public boolean clearExpired(Date date) {
		boolean cleared = false;
		SharedPreferences.Editor editor = prefs.edit();
		// The entry iterator's remove drops entries while walking the map, and the same editor
		// deletes each one's stored text. The name list is rewritten only when something was
		// removed.
		for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, Cookie> entry = it.next();
			if (entry.getValue().isExpired(date)) {
				it.remove();
				editor.remove(PREFIX + entry.getKey());
				cleared = true;
			}
		}
		if (cleared) {
			editor.putString(NAMES, TextUtils.join(",", cookies.keySet()));
		}
		editor.commit();
		return cleared;
	}

	@Override
	public void clear() {
		SharedPreferences.Editor editor = prefs.edit();
		for (String name : cookies.keySet()) {
			editor.remove(PREFIX + name);
		}
		// The stored keys are removed before the map is cleared, because the loop above needs the
		// current keys.
		editor.remove(NAMES).commit();
		cookies.clear();
	}

	private String encode(Cookie cookie) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			// The cookie is wrapped in SerializableCookie before being written to an
			// ObjectOutputStream. Any failure gives null.
			oos.writeObject(new SerializableCookie(cookie));
			oos.close();
			return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	private Cookie decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			// Reverses encode: base64 back to bytes, then readObject. Bad or foreign data returns
			// null, which the constructor skips.
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			return ((SerializableCookie) ois.readObject()).getCookie();
		} catch (Exception e) {
			return null;
		}
	}
}
