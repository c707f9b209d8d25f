/*
 * Creates one shared INSTANCE at class load, inheriting the SirenConstants callbacks.
 */
package app.liveview3;

public final class SirenTypeGeneric extends SirenConstants {
    public static final SirenTypeGeneric INSTANCE;

    static {
        SirenTypeGeneric st = new SirenTypeGeneric();
        INSTANCE = st;
    }
}
