package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that WifiSetupFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class WifiSetupBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView actionIcon;

    public final ImageView backIcon;

    public final RecyclerView wifiList;

    public WifiSetupBinding(ConstraintLayout rootView, ImageView actionIcon, ImageView backIcon, RecyclerView wifiList) {
        this.rootLayout = rootView;
        this.actionIcon = actionIcon;
        this.backIcon = backIcon;
        this.wifiList = wifiList;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
