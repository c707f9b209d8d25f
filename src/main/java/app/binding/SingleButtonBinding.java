/*
 * Holds a root ConstraintLayout and one Button as public final fields; getView returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class SingleButtonBinding implements ViewProvider {
   public final ConstraintLayout rootLayout;
   public final Button button4;

   @Override
   public View getView() {
      return rootLayout;
   }
   /**
    * actionButton is stored in button4, which getButtonAction also returns.
    */
   public SingleButtonBinding(ConstraintLayout rootLayout, Button actionButton) {
      this.rootLayout = rootLayout;
      this.button4 = actionButton;
   }

   // The button page reads its one button as buttonAction.
   public Button getButtonAction() {
      return button4;
   }
}
