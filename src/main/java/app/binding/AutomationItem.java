/*
 * Holds a RecyclerView and a TextView under a root ConstraintLayout as public final fields set
 * once by the constructor; getView hands back the root.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ViewProvider;

public final class AutomationItem implements ViewProvider {
   public final ConstraintLayout rootLayout;
   public final RecyclerView recyclerView4;
   public final TextView textView4;

   @Override
   public View getView() {
      return rootLayout;
   }
   /**
    * itemList is stored in recyclerView4 and itemTitle in textView4.
    */
   public AutomationItem(ConstraintLayout rootLayout, RecyclerView itemList, TextView itemTitle) {
      this.rootLayout = rootLayout;
      this.recyclerView4 = itemList;
      this.textView4 = itemTitle;
   }
}
