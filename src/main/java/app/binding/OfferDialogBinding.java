package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that OfferDialogFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class OfferDialogBinding implements ViewProvider, ViewBinding {
    public final CardView rootLayout;

    public final ConstraintLayout layout;

    public final ImageView closeImage;

    public final TextView actionText;

    public OfferDialogBinding(CardView rootView, ConstraintLayout layout, ImageView closeImage, TextView actionText) {
        this.rootLayout = rootView;
        this.layout = layout;
        this.closeImage = closeImage;
        this.actionText = actionText;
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
