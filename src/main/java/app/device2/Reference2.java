package app.device2;

/**
 * Mutable reference holder; value may be null.
 */
public final class Reference2 {
    public String value;

    // The event fields under the names SharedDeviceViewModel reads them by.
    public String getDeviceId() {
        return value;
    }
}
