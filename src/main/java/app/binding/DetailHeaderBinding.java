/*
 * Carries final references to the fifteen views of a collapsing detail header, from the
 * coordinator root down to its cards, images, labels, toolbar and PIN field. Whoever builds it
 * looks the views up and passes them in. The class does no lookup or check of its own, and getView
 * gives the root to ViewProvider callers.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.chaos.view.PinView;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.common.ViewProvider;

public final class DetailHeaderBinding implements ViewProvider {
    public final CoordinatorLayout root;
    public final CardView coverCard;
    public final ConstraintLayout contentLayout;
    public final CardView actionCard;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final CardView infoCard;
    public final ImageView coverImage;
    public final ImageView logoImage;
    public final TextView priceLabel;
    public final TextView descriptionLabel;
    public final PinView pinInput;
    public final Toolbar toolbar;
    public final TextView titleLabel;
    public final TextView subtitleLabel;
    public final TextView ratingLabel;
    /**
     * The parameter order differs from the field order: actionCard comes before contentLayout, and
     * pinInput and toolbar come before the labels. Callers must match this signature, not the
     * field list, and since the three cards share one type, a swap among them still compiles.
     * Arguments are stored as given, with no null check.
     */
    public DetailHeaderBinding(CoordinatorLayout rootView, CardView coverCard, CardView actionCard, ConstraintLayout contentLayout, CardView infoCard, CollapsingToolbarLayout collapsingToolbar, ImageView coverImage, ImageView logoImage, PinView pinInput, Toolbar toolbar, TextView priceLabel, TextView descriptionLabel, TextView titleLabel, TextView subtitleLabel, TextView ratingLabel) {
        this.root = rootView;
        this.coverCard = coverCard;
        this.contentLayout = contentLayout;
        this.actionCard = actionCard;
        this.collapsingToolbar = collapsingToolbar;
        this.infoCard = infoCard;
        this.coverImage = coverImage;
        this.logoImage = logoImage;
        this.priceLabel = priceLabel;
        this.descriptionLabel = descriptionLabel;
        this.pinInput = pinInput;
        this.toolbar = toolbar;
        this.titleLabel = titleLabel;
        this.subtitleLabel = subtitleLabel;
        this.ratingLabel = ratingLabel;
    }
    @Override
    public View getView() {
        return root;
    }
}
