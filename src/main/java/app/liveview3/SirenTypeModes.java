/*
 * Offers a single shared INSTANCE built when the class loads.
 */
package app.liveview3;

public final class SirenTypeModes extends SirenConstants {
    public static final SirenTypeModes INSTANCE;

    static {
        SirenTypeModes st = new SirenTypeModes();
        INSTANCE = st;
    }
}
