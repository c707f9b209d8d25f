package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that OfferDetailFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class OfferDetailBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button button;

    public final TextView expiresText;

    public final TextView durationText;

    public final TextView titleText;

    public OfferDetailBinding(ConstraintLayout rootView, Button button, TextView expiresText, TextView durationText, TextView titleText) {
        this.rootLayout = rootView;
        this.button = button;
        this.expiresText = expiresText;
        this.durationText = durationText;
        this.titleText = titleText;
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
