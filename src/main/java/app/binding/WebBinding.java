/*
 * Holds final handles to a screen whose root is a CoordinatorLayout, not a ConstraintLayout. The
 * screen combines a WebView with a collapsing toolbar, a floating action button and a
 * RecyclerView, all passed in through the constructor. getView returns that coordinator root, so
 * whoever attaches it gets the whole coordinated tree.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ViewProvider;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class WebBinding implements ViewProvider {
    public final CoordinatorLayout rootLayout;

    public final WebView webView;

    public final Button backButton;

    public final CollapsingToolbarLayout collapsingToolbar;

    public final FloatingActionButton actionButton;

    public final ImageView headerImage;

    public final LinearLayout contentLayout;

    public final RecyclerView recyclerList;

    public final TextView titleText;

    /**
     * The nine parameters all have different types, so swapping any two arguments fails to
     * compile. On its own, a FloatingActionButton would still fit the headerImage slot, because it
     * is an ImageView.
     */
    public WebBinding(CoordinatorLayout rootView, WebView webView, Button backButton,
            CollapsingToolbarLayout collapsingToolbar, FloatingActionButton actionButton, ImageView headerImage,
            LinearLayout contentLayout, RecyclerView recyclerList, TextView titleText) {
        this.rootLayout = rootView;
        this.webView = webView;
        this.backButton = backButton;
        this.collapsingToolbar = collapsingToolbar;
        this.actionButton = actionButton;
        this.headerImage = headerImage;
        this.contentLayout = contentLayout;
        this.recyclerList = recyclerList;
        this.titleText = titleText;
    }

    @Override
    public final View getView() {
        return rootLayout;
    }

}
