package app.device2;

public final class AuthToken {
	public String token;

	// The event fields under the names SharedDeviceViewModel reads them by.
	public String getSolsalixNo() {
		return token;
	}
}
