/*
 * Holds the views of a list screen, with a floating action button, header and footer rows, two
 * icons and two texts, as public final fields set once by the constructor. getView returns the
 * root ConstraintLayout, and the getters give named access to a subset of the fields.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ViewProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FloatingListBinding implements ViewProvider {
   public final ConstraintLayout rootLayout;
   public final FloatingActionButton button3;
   public final FrameLayout frameLayout;
   public final LinearLayout linearLayout2;
   public final ImageView imageView11;
   public final ImageView imageView3;
   public final LinearLayout linearLayout3;
   public final RecyclerView recyclerView;
   public final TextView textView14;
   public final TextView textView21;

   @Override
   public View getView() {
      return rootLayout;
   }
   /**
    * actionButton is stored in button3, headerLayout in linearLayout2, leftIcon in imageView11,
    * rightIcon in imageView3 and footerLayout in linearLayout3.
    */
   public FloatingListBinding(ConstraintLayout rootLayout, FloatingActionButton actionButton, FrameLayout contentFrame, LinearLayout headerLayout, ImageView leftIcon, ImageView rightIcon, LinearLayout footerLayout, RecyclerView listView, TextView titleView, TextView subtitleView) {
      this.rootLayout = rootLayout;
      this.button3 = actionButton;
      this.frameLayout = contentFrame;
      this.linearLayout2 = headerLayout;
      this.imageView11 = leftIcon;
      this.imageView3 = rightIcon;
      this.linearLayout3 = footerLayout;
      this.recyclerView = listView;
      this.textView14 = titleView;
      this.textView21 = subtitleView;
   }

   // The names the scene detail screen reads these views by: as the constructor names them, the
   // list and the button as the one view of their type.
   public FloatingActionButton getFab() { return button3; }
   public LinearLayout getFooterLayout() { return linearLayout3; }
   public RecyclerView getItemList() { return recyclerView; }
   public ImageView getRightIcon() { return imageView3; }
   public TextView getSubtitleView() { return textView21; }
   /**
    * frameLayout, linearLayout2 and imageView11 have no getter and are read through their fields.
    */
   public TextView getTitleView() { return textView14; }
}
