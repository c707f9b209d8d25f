/*
 * Creates one shared INSTANCE at class load, inheriting the SirenConstants callbacks.
 */
package app.liveview3;

public final class SirenStateModes extends SirenConstants {
    public static final SirenStateModes INSTANCE;

    static {
        SirenStateModes ss = new SirenStateModes();
        INSTANCE = ss;
    }
}
