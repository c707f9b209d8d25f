package B7;

import org.json.JSONObject;

import java.util.Map;

/**
 * Writes a command map (with nested maps and lists) as a JSON object.
 */
public final class AudioSource {

	private AudioSource() {
	}

	public static JSONObject serialize(Map map) {
		return new JSONObject(map);
	}
}
