package app.device2;

/**
 * Mutable identifier holder; value may be null.
 */
public final class Identifier {
    public String value;

    // The event fields under the names SharedDeviceViewModel reads them by.
    public String getDeviceId() {
        return value;
    }
}
