package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Holds one Button and one TextView. getView returns the ConstraintLayout root, not the button or
 * the text.
 */
public final class ButtonTextBinding implements ViewProvider {
   public final ConstraintLayout rootLayout;
   public final Button button;
   public final TextView textView;

   @Override
   public View getView() {
      return rootLayout;
   }

   /** The text, under the name the designate-contact step reads it by. */
   public TextView getTitleView() {
      return textView;
   }
   public ButtonTextBinding(ConstraintLayout rootLayout, Button button, TextView textView) {
      this.rootLayout = rootLayout;
      this.button = button;
      this.textView = textView;
   }

    // The first required child that is missing is named in the exception.
    public static ButtonTextBinding bind(View root) {
        return new ButtonTextBinding((ConstraintLayout) root,
                RequiredViews.find(root, R.id.button),
                RequiredViews.find(root, R.id.text_view));
    }
}
