package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;
import com.chaos.view.PinView;

/**
 * Views of the screen that WelbenorPinCodeFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class PinCodeDialogBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button button;

    public final ImageView imageView;

    public final PinView pinView;

    public PinCodeDialogBinding(ConstraintLayout rootView, Button button, ImageView imageView, PinView pinView) {
        this.rootLayout = rootView;
        this.button = button;
        this.imageView = imageView;
        this.pinView = pinView;
    }

    /** The pin entry, which the pin screens read as pvPincode. */
    public PinView getPvPincode() {
        return pinView;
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
