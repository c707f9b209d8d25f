/*
 * Provides one shared instance made at class load, plus inherited SirenConstants callbacks.
 */
package app.liveview3;

public final class SirenModeDefault extends SirenConstants {
    public static final SirenModeDefault INSTANCE;

    static {
        SirenModeDefault sm = new SirenModeDefault();
        INSTANCE = sm;
    }
}
