/*
 * Screen callbacks plus one method that receives a Descriptor.
 */
package ui.recovery.wifi;

import app.ui.base.ScreenCallbacks;

public interface Callback2 extends ScreenCallbacks {
   void accept(Descriptor descriptor);
}
