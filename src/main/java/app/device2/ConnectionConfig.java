package app.device2;

public final class ConnectionConfig {
	public String host;
	public int port;
	public int timeout;
	public int retries;

	// The event fields under the names SharedDeviceViewModel reads them by.
	public int getCode() {
		return port;
	}
	public String getDeviceId() {
		return host;
	}
	public int getTotalSpace() {
		return timeout;
	}
	public int getFreeSpace() {
		return retries;
	}
}
