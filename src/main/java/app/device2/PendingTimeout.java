/*
 * Sent command's callback and enqueue second, expired after 30 seconds.
 */
package app.device2;

public final class PendingTimeout {
	public int time;
	public int code;
	public Callback2 callback;
}
