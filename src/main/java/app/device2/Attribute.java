package app.device2;

/**
 * Name/value pair whose value is untyped and may be null.
 */
public final class Attribute {
    public String name;
    public Object value;

    // The event fields under the names SharedDeviceViewModel reads them by.
    public String getDeviceId() {
        return name;
    }
}
