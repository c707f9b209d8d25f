/*
 * Holds one shared ItemDiffCallback, built with argument 11, for reuse.
 */
package app.schedule3;

import app.automation3.ItemDiffCallback;

public abstract class ScheduleDefaults {
    public static final ItemDiffCallback defaultSpec = new ItemDiffCallback(11);
}
