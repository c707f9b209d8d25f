/*
 * Holds an overlay layout's frame, three images and a caption as public final fields, plus an int
 * variant tag; getView returns the root ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class ImageOverlayBinding implements ViewProvider {
   // Layout variant this binding was created for; every variant shares the same root
   public final int variant;
   public final ConstraintLayout rootLayout;
   public final FrameLayout frameLayout2;
   public final ImageView imageView14;
   public final ImageView imageView19;
   public final ImageView imageView20;
   public final TextView textView52;

   @Override
   public View getView() {
      // Both branches return rootLayout, so any variant value, whether negative or out of range,
      // gives the same root.
      switch (variant) {
         case 0:
            return rootLayout;
         default:
            return rootLayout;
      }
   }
   /**
    * variant is stored as given with no range check; imageTop, imageMiddle and imageBottom are
    * stored in imageView14, imageView19 and imageView20.
    */
   public ImageOverlayBinding(ConstraintLayout rootLayout, FrameLayout overlayFrame, ImageView imageTop, ImageView imageMiddle, ImageView imageBottom, TextView captionView, int variant) {
      this.variant = variant;
      this.rootLayout = rootLayout;
      this.frameLayout2 = overlayFrame;
      this.imageView14 = imageTop;
      this.imageView19 = imageMiddle;
      this.imageView20 = imageBottom;
      this.textView52 = captionView;
   }
}
