package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that PromoCodeDialog inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class PromoCodeBinding implements ViewProvider, ViewBinding {
    public final CardView rootLayout;

    public final ConstraintLayout contentLayout;

    public final ImageView closeImage;

    public final TextView promoCodeText;

    public final Button confirmButton;

    public PromoCodeBinding(CardView rootView, ConstraintLayout contentLayout, ImageView closeImage, TextView promoCodeText, Button confirmButton) {
        this.rootLayout = rootView;
        this.contentLayout = contentLayout;
        this.closeImage = closeImage;
        this.promoCodeText = promoCodeText;
        this.confirmButton = confirmButton;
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
