package app.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads JSON text into plain maps and lists (objects become HashMaps, arrays ArrayLists, null
 * becomes null).
 */
public final class JsonParser {

	private JsonParser() {
	}

	/** The map of a JSON object text, or null when the text is not one. */
	public static HashMap parseMap(String text) {
		if (text == null) {
			return null;
		}
		try {
			return toMap(new JSONObject(text));
		} catch (JSONException e) {
			return null;
		}
	}

	/** The value of any JSON text (a map, a list or a plain value), or null when it does not parse. */
	public static Object parse(String text) {
		if (text == null) {
			return null;
		}
		try {
			return toValue(new JSONTokener(text).nextValue());
		} catch (JSONException e) {
			return null;
		}
	}

	private static HashMap toMap(JSONObject object) throws JSONException {
		HashMap map = new HashMap();
		for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
			String key = keys.next();
			map.put(key, toValue(object.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList list = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
