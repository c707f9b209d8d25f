/*
 * Inflates the fragment_schedule layout and keeps its children for a screen with a collapsing
 * toolbar. inflate builds the view tree and adds it to the parent on request. It then looks up
 * each required child by id through RequiredViews.find and hands them to the constructor in
 * parameter order. Callers reach the children through the public fields or the getters, and
 * getView returns the CoordinatorLayout root.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ViewProvider;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.drarano.unify.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class CollapsingDetailBinding implements ViewProvider {
   public final CoordinatorLayout rootLayout;
   public final Button button10;
   public final CollapsingToolbarLayout collapsingToolbarLayout;
   public final FloatingActionButton floatingActionButton;
   public final ImageView imageView16;
   public final LinearLayout linearLayout17;
   public final Toolbar toolbar;
   public final RecyclerView recyclerView5;
   public final WebView webView2;
   public final TextView textView68;

   @Override
   public View getView() {
      return rootLayout;
   }
   public CollapsingDetailBinding(CoordinatorLayout rootLayout, Button actionButton, CollapsingToolbarLayout collapsingToolbar, FloatingActionButton floatingButton, ImageView headerImage, LinearLayout sectionLayout, Toolbar toolbar, RecyclerView listView, WebView webView, TextView titleText) {
      this.rootLayout = rootLayout;
      this.button10 = actionButton;
      this.collapsingToolbarLayout = collapsingToolbar;
      this.floatingActionButton = floatingButton;
      this.imageView16 = headerImage;
      this.linearLayout17 = sectionLayout;
      this.toolbar = toolbar;
      this.recyclerView5 = listView;
      this.webView2 = webView;
      this.textView68 = titleText;
   }

    public static CollapsingDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false makes inflate return the layout's own root rather
        // than parent, which the cast below needs; a non-null parent still supplies the root's
        // layout params.
        View root = inflater.inflate(R.layout.fragment_schedule, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException; the root is placed after parent's existing children.
        if (attachToParent) {
            parent.addView(root);
        }
        // The root must be a CoordinatorLayout, or the cast throws ClassCastException; the
        // looked-up children arrive in the constructor's own order, actionButton first and
        // titleText last.
        return new CollapsingDetailBinding((CoordinatorLayout) root,
                RequiredViews.find(root, R.id.actionButton),
                RequiredViews.find(root, R.id.collapsing_toolbar),
                RequiredViews.find(root, R.id.floating_button),
                RequiredViews.find(root, R.id.header_image),
                RequiredViews.find(root, R.id.section_layout),
                RequiredViews.find(root, R.id.toolbar),
                RequiredViews.find(root, R.id.listView),
                RequiredViews.find(root, R.id.webView),
                RequiredViews.find(root, R.id.titleText));
    }

   // The names ScheduleFragment reads these views by: collapsingToolbar as the constructor names
   // it, the others the one view of their type in this layout.
   public Button getButton() { return button10; }
   public CollapsingToolbarLayout getCollapsingToolbar() { return collapsingToolbarLayout; }
   public FloatingActionButton getFab() { return floatingActionButton; }
   public ImageView getImageView() { return imageView16; }
   public LinearLayout getLinearLayout() { return linearLayout17; }
   public RecyclerView getRecyclerView() { return recyclerView5; }
   public WebView getScheduleYoutubeView() { return webView2; }
   /**
    * toolbar has no getter; it is reachable only through its public field.
    */
   public TextView getTitleView() { return textView68; }
}
