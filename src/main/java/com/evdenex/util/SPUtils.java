/*
 * Saves any Serializable object under a key in the private "share_object" preferences by
 * Java-serializing it to bytes and storing the bytes as Base64 text. Reading reverses both steps.
 * A failure on either side prints the stack trace: a write then stores nothing, and a read returns
 * null.
 */
package com.evdenex.util;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a serializable object in SharedPreferences as Base64 text.
 */
public class SPUtils {
	private static final String FILE = "share_object";

	public static void setObjectToShare(Context context, Object object, String key) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			oos.close();
			// commit writes synchronously, so the value is on disk when this method returns. An
			// object that is not Serializable fails at writeObject above and never reaches this
			// line.
			context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
					.putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The stored object, or null when there is none. */
	public static Object getObjectFromShare(Context context, String key) {
		String s = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, null);
		if (s == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.DEFAULT)));
			Object o = ois.readObject();
			ois.close();
			return o;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
