/*
 * Creates one shared INSTANCE at class load, inheriting the SirenConstants callbacks.
 */
package app.liveview3;

public final class SirenStateBase extends SirenConstants {
    public static final SirenStateBase INSTANCE;

    static {
        SirenStateBase ss = new SirenStateBase();
        INSTANCE = ss;
    }
}
