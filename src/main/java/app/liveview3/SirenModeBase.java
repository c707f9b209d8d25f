/*
 * Offers a single shared INSTANCE built when the class loads.
 */
package app.liveview3;

public final class SirenModeBase extends SirenConstants {
    public static final SirenModeBase INSTANCE;

    static {
        SirenModeBase sm = new SirenModeBase();
        INSTANCE = sm;
    }
}
