package app.device2;

/**
 * Mutable text holder; text may be null.
 */
public final class Label {
    public String text;

    // The event fields under the names SharedDeviceViewModel reads them by.
    public String getDeviceId() {
        return text;
    }
}
