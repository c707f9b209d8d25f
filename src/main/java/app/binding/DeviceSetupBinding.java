package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that DeviceSetupFragment2 inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class DeviceSetupBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button button;

    public final ImageView imgPlace;

    public final TextView actionText;

    public final TextView infoText;

    public DeviceSetupBinding(ConstraintLayout rootView, Button button, ImageView imgPlace, TextView actionText, TextView infoText) {
        this.rootLayout = rootView;
        this.button = button;
        this.imgPlace = imgPlace;
        this.actionText = actionText;
        this.infoText = infoText;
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
