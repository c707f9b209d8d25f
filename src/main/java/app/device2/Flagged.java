package app.device2;

/**
 * Count and enabled flag are independent; neither constrains the other.
 */
public final class Flagged {
    public int count;
    public boolean enabled;
}
