/*
 * Provides one shared instance made at class load, plus inherited SirenConstants callbacks.
 */
package app.liveview3;

public final class SirenDefaultMode extends SirenConstants {
    public static final SirenDefaultMode INSTANCE;

    static {
        SirenDefaultMode sm = new SirenDefaultMode();
        INSTANCE = sm;
    }
}
