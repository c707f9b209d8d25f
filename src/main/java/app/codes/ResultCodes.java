/*
 * Publishes one shared DiffCallback constant, built once when the class loads.
 */
package app.codes;

import app.ralvalix.DiffCallback;

public abstract class ResultCodes {
    public static final DiffCallback CODE = new DiffCallback(12);
}
