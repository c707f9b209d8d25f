package app.device2;

/**
 * Message wrapper for device events
 */
public final class DeviceMessage {
	public DeviceClient device;
	public String deviceId;
	public int what;
	public Object payload;
}
