package app.device2;

/**
 * Mutable text holder; text may be null.
 */
public final class Label {
    public String text;
}
