/*
 * Creates one shared INSTANCE at class load, inheriting the SirenConstants callbacks.
 */
package app.liveview3;

public final class SirenModeSecondary extends SirenConstants {
    public static final SirenModeSecondary INSTANCE;

    static {
        SirenModeSecondary sm = new SirenModeSecondary();
        INSTANCE = sm;
    }
}
