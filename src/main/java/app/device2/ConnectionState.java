package app.device2;

/**
 * Connection flag plus its token; the two fields are set independently.
 */
public final class ConnectionState {
    public boolean connected;
    public String token;

    // The event fields under the names SharedDeviceViewModel reads them by.
    public String getDeviceId() {
        return token;
    }
    public boolean getEnabled() {
        return connected;
    }
}
