/*
 * Creates one shared INSTANCE at class load, inheriting the SirenConstants callbacks.
 */
package app.liveview3;

public final class SirenModeCustom extends SirenConstants {
    public static final SirenModeCustom INSTANCE;

    static {
        SirenModeCustom sm = new SirenModeCustom();
        INSTANCE = sm;
    }
}
