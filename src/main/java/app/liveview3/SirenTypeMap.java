/*
 * Creates one shared INSTANCE at class load, inheriting the SirenConstants callbacks.
 */
package app.liveview3;

public final class SirenTypeMap extends SirenConstants {
    public static final SirenTypeMap INSTANCE;

    static {
        SirenTypeMap st = new SirenTypeMap();
        INSTANCE = st;
    }
}
