/*
 * Inflates the device_list layout, checks in a fixed order that each required child is present,
 * and keeps the root, a button, an icon and a list in public final fields. Children looked up only
 * to prove they exist are not stored. If any lookup fails, inflate throws a NullPointerException
 * naming the first missing id; getView returns the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ViewProvider;
import androidx.viewbinding.ViewBindings;

import com.drarano.unify.R;

public final class DeviceListBinding implements ViewProvider {
   public final ConstraintLayout rootLayout;
   public final Button button5;
   public final ImageView imageView6;
   public final RecyclerView recyclerView3;

   @Override
   public View getView() {
      return rootLayout;
   }
   public DeviceListBinding(ConstraintLayout rootLayout, Button actionButton, ImageView leftIcon, RecyclerView listView) {
      this.rootLayout = rootLayout;
      this.button5 = actionButton;
      this.imageView6 = leftIcon;
      this.recyclerView3 = listView;
   }

   public static DeviceListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      // The tree is not attached to parent; parent, which may be null, only supplies layout
      // params, so the caller adds getView() to a container itself.
      View rootView = inflater.inflate(R.layout.device_list, parent, false);
      // id always holds the id being looked up, so when the chain breaks it names the first
      // missing child: with button5 and frameLayout3 found but imageView6 absent, the message ends
      // with imageView6's resource name.
      int id = R.id.button5;
      Button button5 = (Button) ViewBindings.findChildViewById(rootView, R.id.button5);
      if (button5 != null) {
         id = R.id.frameLayout3;
         // frameLayout3, row_3 and the four text ids are checked for presence only and not stored;
         // where a cast is written, a view of another type throws ClassCastException rather than
         // the missing-view error.
         if (((FrameLayout) ViewBindings.findChildViewById(rootView, R.id.frameLayout3)) != null) {
            id = R.id.imageView6;
            ImageView imageView6 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imageView6);
            if (imageView6 != null) {
               id = R.id.row_3;
               if (((RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.row_3)) != null) {
                  id = R.id.recyclerView3;
                  RecyclerView recyclerView3 = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recyclerView3);
                  if (recyclerView3 != null) {
                     id = R.id.textView39;
                     if (ViewBindings.findChildViewById(rootView, R.id.textView39) != null) {
                        id = R.id.textView52;
                        if (((TextView) ViewBindings.findChildViewById(rootView, R.id.textView52)) != null) {
                           id = R.id.textView53;
                           if (((TextView) ViewBindings.findChildViewById(rootView, R.id.textView53)) != null) {
                              id = R.id.textView54;
                              if (ViewBindings.findChildViewById(rootView, R.id.textView54) != null) {
                                 return new DeviceListBinding((ConstraintLayout) rootView, button5, imageView6, recyclerView3);
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
   }
}
