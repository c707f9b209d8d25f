/*
 * Publishes one shared DiffCallback constant for this package, built on class load.
 */
package app.devices;

import app.ralvalix.DiffCallback;

public abstract class StatusCodes {
    public static final DiffCallback CODE = new DiffCallback(13);
}
