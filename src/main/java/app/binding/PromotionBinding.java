package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Views of the screen that PromotionFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class PromotionBinding implements ViewProvider, ViewBinding {
    public final CoordinatorLayout rootLayout;

    public final CollapsingToolbarLayout collapsingToolbar;

    public final ImageView imageView;

    public final LinearLayout linearLayout;

    public final Toolbar toolbar;

    public final RecyclerView recyclerView;

    public PromotionBinding(CoordinatorLayout rootView, CollapsingToolbarLayout collapsingToolbar, ImageView imageView, LinearLayout linearLayout, Toolbar toolbar, RecyclerView recyclerView) {
        this.rootLayout = rootView;
        this.collapsingToolbar = collapsingToolbar;
        this.imageView = imageView;
        this.linearLayout = linearLayout;
        this.toolbar = toolbar;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootLayout;
    }
}
