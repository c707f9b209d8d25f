package app.device2;

/**
 * Mutable single-token holder; value may be null.
 */
public final class TokenHolder {
    public String value;

    // The event fields under the names SharedDeviceViewModel reads them by.
    public String getDeviceId() {
        return value;
    }
}
