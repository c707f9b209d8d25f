package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;
import com.chaos.view.PinView;

/**
 * Views of the screen that WelbenorPinCodeDialog inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class PinCodeFragmentBinding implements ViewProvider, ViewBinding {
    public final CardView rootLayout;

    public final Button button;

    public final ConstraintLayout layout;

    public final ImageView imageView;

    public final PinView pinView;

    public PinCodeFragmentBinding(CardView rootView, Button button, ConstraintLayout layout, ImageView imageView, PinView pinView) {
        this.rootLayout = rootView;
        this.button = button;
        this.layout = layout;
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
    public CardView getRoot() {
        return rootLayout;
    }
}
