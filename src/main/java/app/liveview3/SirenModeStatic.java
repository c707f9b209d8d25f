/*
 * Offers a single shared INSTANCE built when the class loads.
 */
package app.liveview3;

public final class SirenModeStatic extends SirenConstants {
    public static final SirenModeStatic INSTANCE;

    static {
        SirenModeStatic ss = new SirenModeStatic();
        INSTANCE = ss;
    }
}
