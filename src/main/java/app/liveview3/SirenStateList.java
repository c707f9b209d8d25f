/*
 * Offers a single shared INSTANCE built when the class loads.
 */
package app.liveview3;

public final class SirenStateList extends SirenConstants {
    public static final SirenStateList INSTANCE;

    static {
        SirenStateList ss = new SirenStateList();
        INSTANCE = ss;
    }
}
