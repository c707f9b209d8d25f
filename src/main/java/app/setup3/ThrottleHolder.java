/*
 * Keeps one shared ItemDiffCallback, built with argument 13 when the class first initialises.
 */
package app.setup3;

import app.automation3.ItemDiffCallback;

public abstract class ThrottleHolder {

    public static final ItemDiffCallback throttler = new ItemDiffCallback(13);

}
