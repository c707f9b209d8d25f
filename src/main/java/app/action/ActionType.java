package app.action;

import java.util.HashMap;

/**
 * Builds the parameter maps of device commands.
 */
public final class ActionType {

	private ActionType() {
	}

	public static String concat(String first, String second, String third) {
		return first + second + third;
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

	private static final String[] TUNNEL_STATES = {"NONE", "NOT_READY", "CONNECTING", "LOCAL", "REMOTE", "RELAY"};

	/** The name of a tunnel worker's state (1 not ready, 2 connecting, 3 local, 4 remote, 5 relay). */
	public static String describe(int state) {
		return state >= 0 && state < TUNNEL_STATES.length ? TUNNEL_STATES[state] : String.valueOf(state);
	}

	public static String onTunnelState(int state) {
		return describe(state);
	}

	/** mapOf under the name the SD card file lists build their commands by. */
	public static HashMap<String, Object> newMap(String key, Object value) {
		return mapOf(key, value);
	}

	/** putPair under the name the SD card file lists add uid and idx by. */
	public static void putEntries(HashMap map, String firstKey, int first, int second, String secondKey) {
		putPair(map, firstKey, first, second, secondKey);
	}
}
