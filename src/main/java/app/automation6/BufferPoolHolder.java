/*
 * Holds one static ItemDiffCallback, constructed with 8, shared by every caller.
 */
package app.automation6;

import app.automation3.ItemDiffCallback;

public abstract class BufferPoolHolder {

  public static final ItemDiffCallback DIFF_CALLBACK = new ItemDiffCallback(8);
}
