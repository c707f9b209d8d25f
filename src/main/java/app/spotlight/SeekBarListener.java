/*
 * Turns SeekBar events into calls to a single callback. Every progress change is boxed as an
 * Integer and passed on, whatever the mode. Touch start and touch stop produce no action.
 */
package app.spotlight;

import android.widget.SeekBar;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
   /**
    * Only selects a switch branch in each event method; no branch shown behaves differently from
    * another.
    */
   public final int mode;
   public final Function1<Object, Unit> callback;

   public SeekBarListener(int mode, Function1<Object, Unit> callback) {
      this.mode = mode;
      this.callback = callback;
   }

   private final void onBarEnd(SeekBar seekBar) {
   }

   private final void onBarFocus(SeekBar seekBar) {
   }

   private final void onBarMove(SeekBar seekBar) {
   }

   private final void onBarReset(SeekBar seekBar) {
   }

   private final void onBarStart(SeekBar seekBar) {
   }

   private final void onBarStop(SeekBar seekBar) {
   }

   /**
    * fromUser is not checked, so progress set from code reaches the callback just as a drag does.
    */
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Every mode forwards the new progress value to the callback.
      switch(this.mode) {
      case 0: {
         Integer value = progress;
         this.callback.invoke(value);
         return;
      }
      case 1: {
         Integer value = progress;
         this.callback.invoke(value);
         return;
      }
      default: {
         Integer value = progress;
         this.callback.invoke(value);
         return;
      }
      }
   }

   public final void onStartTrackingTouch(SeekBar seekBar) {
      switch(this.mode) {
      }

   }

   public final void onStopTrackingTouch(SeekBar seekBar) {
      switch(this.mode) {
      }

   }
}
