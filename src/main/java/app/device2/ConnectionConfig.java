package app.device2;

public final class ConnectionConfig {
	public String host;
	public int port;
	public int timeout;
	public int retries;
}
