/*
 * Holds a settings screen's views as public final fields set once by the constructor: a list, four
 * rows with labels and dividers, five icons and a footer button. getView returns the root
 * ConstraintLayout; nothing else is computed.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class ListSettingsBinding2 implements ViewProvider {
   public final ConstraintLayout rootLayout;
   public final Button button8;
   public final ImageView imageView101;
   public final ImageView imageView111;
   public final ImageView imageView21;
   public final ImageView imageView22;
   public final ImageView imageView25;
   public final ListView listView;
   public final LinearLayout linearLayout10;
   public final LinearLayout linearLayout11;
   public final LinearLayout linearLayout13;
   public final LinearLayout linearLayout15;
   public final TextView textView15;
   public final TextView textView23;
   public final TextView textView33;
   public final TextView textView42;
   /**
    * The four dividers are typed as plain View, so only View methods are available on them without
    * a cast.
    */
   public final View view5;
   public final View view7;
   public final View view9;
   public final View view11;

   @Override
   public View getView() {
      return rootLayout;
   }
   /**
    * Arguments map by position: the five icons go to imageView101, imageView111, imageView21,
    * imageView22 and imageView25, rows one to four to linearLayout10, 11, 13 and 15, labels to
    * textView15, 23, 33 and 42, and dividers to view5, 7, 9 and 11.
    */
   public ListSettingsBinding2(ConstraintLayout rootLayout, Button footerButton, ImageView iconOne, ImageView iconTwo, ImageView iconThree, ImageView iconFour, ImageView iconFive, ListView listView, LinearLayout firstRow, LinearLayout secondRow, LinearLayout thirdRow, LinearLayout fourthRow, TextView labelOne, TextView labelTwo, TextView labelThree, TextView labelFour, View dividerOne, View dividerTwo, View dividerThree, View dividerFour) {
      this.rootLayout = rootLayout;
      this.button8 = footerButton;
      this.imageView101 = iconOne;
      this.imageView111 = iconTwo;
      this.imageView21 = iconThree;
      this.imageView22 = iconFour;
      this.imageView25 = iconFive;
      this.listView = listView;
      this.linearLayout10 = firstRow;
      this.linearLayout11 = secondRow;
      this.linearLayout13 = thirdRow;
      this.linearLayout15 = fourthRow;
      this.textView15 = labelOne;
      this.textView23 = labelTwo;
      this.textView33 = labelThree;
      this.textView42 = labelFour;
      this.view5 = dividerOne;
      this.view7 = dividerTwo;
      this.view9 = dividerThree;
      this.view11 = dividerFour;
   }
}
