/*
 * Holds one shared ItemDiffCallback, built with the argument 10 when the class loads.
 */
package app.ui.multiscene;

import app.automation3.ItemDiffCallback;

public abstract class Constants {
    public static final ItemDiffCallback CACHE = new ItemDiffCallback(10);
}
