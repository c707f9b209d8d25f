package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that SetupFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class SetupBinding2 implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button button;

    public final ImageView deviceIcon;

    public final ImageView ssidEdit;

    public final TextView passwordEdit;

    public final TextView modelText;

    public final TextView ssidText;

    public final TextView passwordText;

    public SetupBinding2(ConstraintLayout rootView, Button button, ImageView deviceIcon, ImageView ssidEdit, TextView passwordEdit, TextView modelText, TextView ssidText, TextView passwordText) {
        this.rootLayout = rootView;
        this.button = button;
        this.deviceIcon = deviceIcon;
        this.ssidEdit = ssidEdit;
        this.passwordEdit = passwordEdit;
        this.modelText = modelText;
        this.ssidText = ssidText;
        this.passwordText = passwordText;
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
