/*
 * Offers a single shared INSTANCE built when the class loads.
 */
package app.liveview3;

public final class SirenTypeList extends SirenConstants {
    public static final SirenTypeList INSTANCE;

    static {
        SirenTypeList st = new SirenTypeList();
        INSTANCE = st;
    }
}
