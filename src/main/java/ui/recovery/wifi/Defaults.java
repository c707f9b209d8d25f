/*
 * Holds one shared DiffCallback, constructed with the value 5.
 */
package ui.recovery.wifi;

import app.ralvalix.DiffCallback;

public abstract class Defaults {
   public static final DiffCallback DIFF_CALLBACK = new DiffCallback(5);
}
