/*
 * Queued command awaiting send: enqueue second, target device, params, callback.
 */
package app.device2;

import java.util.HashMap;

public final class PendingRequest {
	public int time;
	public String deviceId;
	public HashMap params;
	public Callback2 callback;
}
