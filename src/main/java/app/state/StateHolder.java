package app.state;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * State shared with the device manager: the map from short device ids to full device ids.
 */
public final class StateHolder {
	public final AtomicReference<Map<String, String>> deviceIdMap = new AtomicReference<>(new HashMap<>());
}
