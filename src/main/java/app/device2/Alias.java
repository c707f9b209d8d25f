package app.device2;

/**
 * Mutable alias holder; value may be null.
 */
public final class Alias {
    public String value;

    // The event fields under the names SharedDeviceViewModel reads them by.
    public String getDeviceId() {
        return value;
    }
}
