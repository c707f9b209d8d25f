package app.device2;

/**
 * Count and enabled flag are independent; neither constrains the other.
 */
public final class Flagged {
    public int count;
    public boolean enabled;

    // The event fields under the names SharedDeviceViewModel reads them by.
    public int getLocationIndex() {
        return count;
    }
    public boolean getState() {
        return enabled;
    }
}
