/*
 * Holds two shared DiffCallback instances created once at class load with codes 21 and 22.
 */
package app.subscription2;

import app.ralvalix.DiffCallback;

public abstract class SirenTypeKeys {
    public static final DiffCallback TYPE_A;
    public static final DiffCallback TYPE_B;

    static {
        TYPE_A = new DiffCallback(21);
        TYPE_B = new DiffCallback(22);
    }
}
