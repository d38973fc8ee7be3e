/*
 * Null-tolerant helpers for reading, testing and comparing string-keyed maps, plus thin Gson
 * wrappers between JSON and maps. Lookups return a default ("", -1 or a new Object) rather than
 * null. The three emptiness checks return true when a map has at least one entry, which matches
 * StringHelper.isEmpty's has-content meaning; that method is also used here for key checks.
 */
package com.evdenex.zsx.utils;

import android.util.LruCache;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class MapTool {

	/**
	 * Removes entries through the key-set iterator, which avoids ConcurrentModificationException
	 * during the loop. A null map, or a null or "" key, leaves the map unchanged.
	 */
	public static void removeKey(Map<String, String> map, String key) {
		if ((map == null) || (key == null) || ("".equals(key))) {
			return;
		}
		Iterator<String> iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String k = iter.next();
			if (k.equals(key))
				iter.remove();
		}
	}

	public static String MapChangeObject(Map<String, Object> _Map,
			String _paramString) {
		if ((_Map == null) || (_paramString == null)
				|| ("".equals(_paramString))) {
			return "";
		}
		// Values must be String or null; any other type makes this cast throw ClassCastException,
		// which is not caught.
		String str = (String) _Map.get(_paramString);
		if (str == null) {
			return "";
		}
		return str;
	}

	/**
	 * Never returns null: bad arguments give "" and a missing key gives a fresh Object, so a miss
	 * cannot be detected by comparing with null.
	 */
	public static Object MapChangeObject2(Map<String, Object> _Map,
			String _paramString) {
		if ((_Map == null) || (_paramString == null)
				|| ("".equals(_paramString))) {
			return "";
		}
		Object str = _Map.get(_paramString);
		if (str == null) {
			return new Object();
		}

		return str;
	}

	public static int MapChangeInteger(Map<String, Integer> _Map,
			String _paramString) {
		int resoutInt = -1;
		if ((_Map == null) || (_paramString == null)
				|| ("".equals(_paramString))) {
			return resoutInt;
		}

		try {
			// A missing key unboxes null and throws. The catch leaves -1, so a stored -1 and a
			// missing key look the same.
			resoutInt = _Map.get(_paramString);
		} catch (Exception localException) {
		}
		return resoutInt;
	}

	public static String MapChangeString(Map<String, String> _Map,
			String _paramString) {
		if ((_Map == null) || (_paramString == null)
				|| ("".equals(_paramString))) {
			return "";
		}
		// The map is looked up twice, once here and once in the return.
		if (_Map.get(_paramString) == null) {
			return "";
		}
		return _Map.get(_paramString);
	}

	/**
	 * Counts entries and returns true when there is at least one; a null map gives false.
	 */
	public static boolean isIntegerEmpty(Map<String, Integer> map) {
		if (map == null) {
			return false;
		}
		int i = 0;
		for (Entry<String, Integer> entry : map.entrySet())
			i++;
		return i != 0;
	}

	public static boolean isEmpty(Map<String, String> map) {
		if (map == null) {
			return false;
		}
		int i = 0;
		for (Entry<String, String> entry : map.entrySet())
			i++;
		return i != 0;
	}

	public static boolean isEmptyMapInteger(Map<String, Integer> map) {
		if (map == null) {
			return false;
		}
		int i = 0;
		for (Entry<String, Integer> entry : map.entrySet())
			i++;
		return i != 0;
	}


	/**
	 * True only when param has content and the cache holds a non-null value for it. LruCache.get
	 * counts as a use, so the check also marks that entry as most recently used.
	 */
	public static boolean isCatchExistKey(LruCache<String, Object> cache,
			String param) {
		if (cache == null) {
			return false;
		}
		if (StringHelper.isEmpty(param)) {
			return cache.get(param) == null ? false : true;
		}
		return false;
	}

	/**
	 * The check is one-sided: only keys of map are compared, so {a=1} against {a=1, b=2} is true.
	 * Blank or "null" keys are skipped. A key missing from other makes other.get return null, and
	 * the unboxing throws.
	 */
	public static boolean compareMap(Map<String, Integer> map,
			Map<String, Integer> other) {
		if (map == null && other == null)
			return true;

		if (map == null || other == null) {
			return false;
		}

		Iterator<Entry<String, Integer>> iter = map.entrySet().iterator();

		while (iter.hasNext()) {
			Entry<String, Integer> entry = iter.next();
			String key = entry.getKey();
			if (StringHelper.isEmpty(key)) {
				if (map.get(key).intValue() != other.get(key).intValue()) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Returns null on malformed JSON; Gson also returns null for empty input.
	 */
	public static Map<String, String> json2map(String json) {
		Map<String, String> obj = null;
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<Map<String, String>>() {
			}.getType();
			obj = gson.fromJson(json, type);
		} catch (JsonSyntaxException e) {
		}
		return obj;
	}

	public static String mapToJsonStr(Map<String, Object> map) {
		Gson gson = new Gson();
		String jsonStr = gson.toJson(map);
		return jsonStr;
	}

	/**
	 * Uses a new Gson with default settings, so null map values are left out of the output.
	 */
	public static String mapListToJsonStr(List<Map<String, Object>> list) {
		Gson gson = new Gson();
		String jsonStr = gson.toJson(list);
		return jsonStr;
	}

}
