/*
 * Provides one shared instance made at class load, plus inherited SirenConstants callbacks.
 */
package app.liveview3;

public final class SirenTypeDefault extends SirenConstants {
    public static final SirenTypeDefault INSTANCE;

    static {
        SirenTypeDefault st = new SirenTypeDefault();
        INSTANCE = st;
    }
}
