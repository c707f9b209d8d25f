package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that NightVisionFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class DeviceSettingsBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView statusImage;

    public final Switch enableSwitch;

    public DeviceSettingsBinding(ConstraintLayout rootView, ImageView statusImage, Switch enableSwitch) {
        this.rootLayout = rootView;
        this.statusImage = statusImage;
        this.enableSwitch = enableSwitch;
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
