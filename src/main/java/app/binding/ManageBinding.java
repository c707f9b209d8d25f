package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Views of the screen that ManageFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class ManageBinding implements ViewProvider, ViewBinding {
    public final CoordinatorLayout rootLayout;

    public final CollapsingToolbarLayout toolbarLayout;

    public final ImageView headerImage;

    public final RecyclerView deviceList;

    public ManageBinding(CoordinatorLayout rootView, CollapsingToolbarLayout toolbarLayout, ImageView headerImage, RecyclerView deviceList) {
        this.rootLayout = rootView;
        this.toolbarLayout = toolbarLayout;
        this.headerImage = headerImage;
        this.deviceList = deviceList;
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
