package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that DeviceDetailFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class DeviceDetailBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button removeButton;

    public final Button saveButton;

    public final ImageView iconImage;

    public final TextView statusText;

    public DeviceDetailBinding(ConstraintLayout rootView, Button removeButton, Button saveButton, ImageView iconImage, TextView statusText) {
        this.rootLayout = rootView;
        this.removeButton = removeButton;
        this.saveButton = saveButton;
        this.iconImage = iconImage;
        this.statusText = statusText;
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
