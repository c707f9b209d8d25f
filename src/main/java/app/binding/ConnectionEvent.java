/*
 * Holds a root ConstraintLayout and one Button as public final fields set by the constructor;
 * getView returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class ConnectionEvent implements ViewProvider {
   public final ConstraintLayout rootLayout;
   public final Button button7;

   @Override
   public View getView() {
      return rootLayout;
   }
   /**
    * continueButton is stored in button7.
    */
   public ConnectionEvent(ConstraintLayout rootLayout, Button continueButton) {
      this.rootLayout = rootLayout;
      this.button7 = continueButton;
   }
}
