package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import app.common.ViewProvider;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Views of the screen that SubscriptionTabsFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class SubscriptionTabsBinding implements ViewProvider, ViewBinding {
    public final CoordinatorLayout rootLayout;

    public final CollapsingToolbarLayout collapsingToolbar;

    public final ImageView backImage;

    public final TabLayout tabLayout;

    public final ViewPager2 viewPager;

    public final Toolbar toolbar;

    public final RecyclerView recyclerView;

    public SubscriptionTabsBinding(CoordinatorLayout rootView, CollapsingToolbarLayout collapsingToolbar, ImageView backImage, TabLayout tabLayout, ViewPager2 viewPager, Toolbar toolbar, RecyclerView recyclerView) {
        this.rootLayout = rootView;
        this.collapsingToolbar = collapsingToolbar;
        this.backImage = backImage;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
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
