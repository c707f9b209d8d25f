package app.device2;

/**
 * A device's storage event: host is the device id, port the event type (70, 73, 74, 76 or 77).
 */
public final class StorageMountEvent {
	public String host;
	public int port;

	// The event fields under the names SharedDeviceViewModel reads them by.
	public int getCode() {
		return port;
	}
	public String getDeviceId() {
		return host;
	}
	public String getPath() {
		return host;
	}
}
