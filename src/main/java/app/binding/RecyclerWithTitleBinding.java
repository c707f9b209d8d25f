package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ViewProvider;

/**
 * Holds a RecyclerView and a title TextView under a ConstraintLayout root, which getView returns.
 */
public final class RecyclerWithTitleBinding implements ViewProvider {
   public final ConstraintLayout rootLayout;
   public final RecyclerView recyclerView2;
   public final TextView textView20;

   @Override
   public View getView() {
      return rootLayout;
   }
   public RecyclerWithTitleBinding(ConstraintLayout rootLayout, RecyclerView listView, TextView titleView) {
      this.rootLayout = rootLayout;
      this.recyclerView2 = listView;
      this.textView20 = titleView;
   }

   // The names AddActionFragment reads these views by: the title as the constructor names it, the
   // list as the one RecyclerView.
   public RecyclerView getItemList() { return recyclerView2; }
   public TextView getTitleView() { return textView20; }
}
