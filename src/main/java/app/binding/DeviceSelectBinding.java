package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that DeviceSelectFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class DeviceSelectBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button actionButton;

    public final ImageView imgColorNightMode;

    public final TextView descriptionText;

    public DeviceSelectBinding(ConstraintLayout rootView, Button actionButton, ImageView imgColorNightMode, TextView descriptionText) {
        this.rootLayout = rootView;
        this.actionButton = actionButton;
        this.imgColorNightMode = imgColorNightMode;
        this.descriptionText = descriptionText;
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
