/*
 * Abstract ConstraintLayout base that also implements ViewContract; its only constructor passes
 * null context and attributes upward.
 */
package ui;

import app.lifecycle.ViewContract;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class BaseConstraintLayout extends ConstraintLayout implements ViewContract {
   public static final int DEFAULT_FLAG = 0;

   protected BaseConstraintLayout() {
      super(null, null);
   }
}
