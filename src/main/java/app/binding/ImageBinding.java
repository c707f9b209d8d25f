/*
 * Holds a root ConstraintLayout and a single ImageView, stored in imageView21, as public final
 * fields; getView returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class ImageBinding implements ViewProvider {
   public final ConstraintLayout rootLayout;
   public final ImageView imageView21;

   @Override
   public View getView() {
      return rootLayout;
   }
   public ImageBinding(ConstraintLayout rootLayout, ImageView imageView) {
      this.rootLayout = rootLayout;
      this.imageView21 = imageView;
   }
}
