package app.device2;

/**
 * Mutable identifier holder; value may be null.
 */
public final class Identifier {
    public String value;
}
