package app.device2;

/**
 * Mutable single-token holder; value may be null.
 */
public final class TokenHolder {
    public String value;
}
