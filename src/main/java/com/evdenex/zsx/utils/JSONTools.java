/*
 * Converts JSON text into Java values with Android's org.json parser and Gson, and reads raw
 * resource files as text. Every parsing method catches its own failures and returns a default
 * instead of throwing: "" or false for single values, an empty array, list or map for collections,
 * and null for jsonToObj. jsonToList and jsonToMap walk an object's keys and fetch each value
 * through JsonToString. As a result, the element text is parsed again for every key, and every
 * value arrives as a string.
 */
package com.evdenex.zsx.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONTools {

	/**
	 * Returns "" in several cases: when the text or the key is null, blank or the word "null",
	 * when the text is not a JSON object, or when the key is absent. Other values come back as
	 * text, so {"n":5} with key "n" gives "5".
	 */
	public static String JsonToString(String _json, String _key) {
		if ((_json == null) || "".equals(_json.trim())
				|| "null".equals(_json.trim())) {
			return "";
		}
		if ((_key == null) || "".equals(_key.trim())
				|| "null".equals(_key.trim())) {
			return "";
		}
		String _resutString = "";
		try {
			// The cast makes a top-level array or primitive throw ClassCastException, which the
			// empty catch below turns into "".
			JSONObject json = (JSONObject) new JSONTokener(_json).nextValue();
			_resutString = json.getString(_key);
		} catch (Exception e) {

		}
		// A value that reads back as the text "null" is reported as "" too, so a JSON null and a
		// missing key look the same.
		if (_resutString == null || "null".equals(_resutString)) {
			return "";
		}
		return _resutString;
	}
	
	/**
	 * Returns false for the same bad inputs as JsonToString and for any parse or lookup failure,
	 * so a missing key and a stored false cannot be told apart.
	 */
	public static Boolean Json2Boolean(String _json, String _key) {
		if ((_json == null) || "".equals(_json.trim())
				|| "null".equals(_json.trim())) {
			return false;
		}
		if ((_key == null) || "".equals(_key.trim())
				|| "null".equals(_key.trim())) {
			return false;
		}
		Boolean _resutString = false;
		try {
			JSONObject json = (JSONObject) new JSONTokener(_json).nextValue();
			_resutString = json.getBoolean(_key);
		} catch (Exception e) {

		}
		return _resutString;
	}

	/**
	 * Never returns null: null, blank or malformed text yields a new empty array.
	 */
	public static JSONArray JsonToArray(String _json) {
		JSONArray array = new JSONArray();
		if ((_json == null) || "".equals(_json.trim())) {
			return array;
		}

		try {
			array = new JSONArray(_json);
		} catch (Exception e) {
			array = new JSONArray();
		}
		return array;
	}
	 
	/**
	 * Reads the raw resource as UTF-8 line by line and appends "\n" after each line, so a
	 * non-empty result always ends with a newline. A null context gives "".
	 */
	public static String readJSON(Context context, int id) {
		if (context == null) {
			return "";
		}

		InputStream in = context.getResources().openRawResource(id);
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(in, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Closing the reader in the finally block also closes the resource stream beneath it.
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Elements that are blank or "null" are skipped, so the list can be shorter than the array.
	 * Only JSONException is caught, and it throws away any maps already built.
	 */
	public static List<Map<String, String>> jsonToList(String json) {
	    List<Map<String, String>> _mapList = new ArrayList<Map<String, String>>();
		try {
			JSONArray arrayJson = JsonToArray(json);
			for (int i = 0; i < arrayJson.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				String curJson = arrayJson.getString(i);
				// StringHelper.isEmpty is true when the element has content, so only non-blank
				// elements are parsed here.
				if (StringHelper.isEmpty(curJson)) {
					JSONObject jsonobject = (JSONObject) new JSONTokener(
							curJson).nextValue();
					@SuppressWarnings("unchecked")
					Iterator<String> it = jsonobject.keys();
					while (it.hasNext()) {
						String key = it.next().toString();
						String value = JsonToString(curJson, key);
						map.put(key, value);
					}
					_mapList.add(map);
				}
			}
		} catch (JSONException e) {
			_mapList = new ArrayList<Map<String, String>>();
		}
		return _mapList;
	}
	
	/**
	 * On success this returns a TreeMap, with keys in sorted order. When parsing fails, including
	 * for null text, it returns a new empty HashMap instead.
	 */
	public static Map<String, String> jsonToMap(String JSONStr) {
		Map<String, String> _map = new TreeMap<String, String>();
		try {
			JSONObject jsonobject = (JSONObject) new JSONTokener(JSONStr)
					.nextValue();
			@SuppressWarnings("unchecked")
			Iterator<String> it = jsonobject.keys();
			while (it.hasNext()) {
				String key = it.next().toString();
				String value = JsonToString(JSONStr, key);
				_map.put(key, value);
			}

		} catch (Exception e) {
			_map = new HashMap<String, String>();
		}
		return _map;
	}
	/**
	 * Parses the text into a list of Gson JsonObjects, then maps each one to t. A bad element, a
	 * non-array, or null or empty text all yield an empty list; for null or empty text Gson gives
	 * null and the loop then throws.
	 */
	public static <T> ArrayList<T> jsonToObjectList(String json ,Class<T> t){
		ArrayList<T> list = new ArrayList<T>();
		T temp;
		try{
			Type type = new TypeToken<ArrayList<JsonObject>>(){}.getType();
			ArrayList<JsonObject> jsonObjs = new Gson().fromJson(json, type);
			for (JsonObject jsonObj : jsonObjs) {
				temp = new Gson().fromJson(jsonObj, t);
				list.add(temp);
			}
		}catch(Exception e){
			list = new ArrayList<T>();
		}

		return list;
	}
	
	/**
	 * Returns null both for unparseable text and for empty input, which Gson also maps to null.
	 */
	public static <T> T jsonToObj(String json , Class<T> t){
		T temp;
		try{
		    Gson gson = new Gson();
			temp = gson.fromJson(json, t);

		}catch(Exception e){
			temp = null;
		}
		return temp;
	}
}
