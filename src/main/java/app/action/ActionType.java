package app.action;

import java.util.HashMap;

/**
 * Builds the parameter maps of device commands.
 */
public final class ActionType {

	private ActionType() {
	}

	public static HashMap mapOf(String key, Object value) {
		HashMap map = new HashMap();
		map.put(key, value);
		return map;
	}

	public static void putPair(HashMap map, String firstKey, int first, int second, String secondKey) {
		map.put(firstKey, first);
		map.put(secondKey, second);
	}

	public static void putIntPair(int first, HashMap map, String firstKey, int second, String secondKey) {
		map.put(firstKey, first);
		map.put(secondKey, second);
	}
}
