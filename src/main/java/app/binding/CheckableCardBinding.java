/*
 * Holds the views of a card row with a checkbox, three icons and three texts as public final
 * fields set once; getView returns the root ConstraintLayout so the row can be placed in a parent.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class CheckableCardBinding implements ViewProvider {
   public final ConstraintLayout rootLayout;
   public final CheckBox checkBox;
   public final CardView cardView;
   public final FrameLayout frameLayout;
   public final ImageView imageView13;
   public final ImageView imageView23;
   public final ImageView imageView24;
   public final LinearLayout linearLayout9;
   public final TextView textView22;
   public final TextView textView24;
   public final TextView textView32;

   @Override
   public View getView() {
      return rootLayout;
   }
   /**
    * Parameters map by position: iconOne to imageView13, iconTwo to imageView23, iconThree to
    * imageView24, contentLayout to linearLayout9, and titleView, subtitleView and detailView to
    * textView22, textView24 and textView32.
    */
   public CheckableCardBinding(ConstraintLayout rootLayout, CheckBox checkBox, CardView cardView, FrameLayout frameLayout, ImageView iconOne, ImageView iconTwo, ImageView iconThree, LinearLayout contentLayout, TextView titleView, TextView subtitleView, TextView detailView) {
      this.rootLayout = rootLayout;
      this.checkBox = checkBox;
      this.cardView = cardView;
      this.frameLayout = frameLayout;
      this.imageView13 = iconOne;
      this.imageView23 = iconTwo;
      this.imageView24 = iconThree;
      this.linearLayout9 = contentLayout;
      this.textView22 = titleView;
      this.textView24 = subtitleView;
      this.textView32 = detailView;
   }
}
