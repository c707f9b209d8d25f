/*
 * Holds two shared DiffCallback instances, built with codes 18 and 19, reachable from the Siren*
 * singleton classes that extend it.
 */
package app.liveview3;

import app.ralvalix.DiffCallback;

public abstract class SirenConstants {
    public static final DiffCallback SIREN_ON_DEFAULT;
    public static final DiffCallback SIREN_OFF_DEFAULT;

    static {
        DiffCallback callback = new DiffCallback(18);
        SIREN_ON_DEFAULT = callback;
        DiffCallback off = new DiffCallback(19);
        SIREN_OFF_DEFAULT = off;
    }
}
