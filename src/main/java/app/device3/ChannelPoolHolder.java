/*
 * Holds one static ItemDiffCallback, constructed with 9, shared by every caller.
 */
package app.device3;

import app.automation3.ItemDiffCallback;

public abstract class ChannelPoolHolder {

  public static final ItemDiffCallback DIFF_CALLBACK = new ItemDiffCallback(9);
}
