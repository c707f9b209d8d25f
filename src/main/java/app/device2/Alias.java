package app.device2;

/**
 * Mutable alias holder; value may be null.
 */
public final class Alias {
    public String value;
}
