/*
 * Offers a single shared INSTANCE built when the class loads.
 */
package app.liveview3;

public final class SirenModeList extends SirenConstants {
    public static final SirenModeList INSTANCE;

    static {
        SirenModeList sm = new SirenModeList();
        INSTANCE = sm;
    }
}
