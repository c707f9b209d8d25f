/*
 * Creates one shared INSTANCE at class load, inheriting the SirenConstants callbacks.
 */
package app.liveview3;

public final class SirenTypeStatic extends SirenConstants {
    public static final SirenTypeStatic INSTANCE;

    static {
        SirenTypeStatic ss = new SirenTypeStatic();
        INSTANCE = ss;
    }
}
