package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that SubscriptionDetailFragment2 inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class SubscriptionDetailBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button subscribeButton;

    public final CheckBox autoRenewCheckBox;

    public final ImageView planIcon;

    public final ImageView secondImage;

    public final NestedScrollView scrollView;

    public final TextView priceText;

    public final TextView priceLabel;

    public final TextView validText;

    public final TextView titleText;

    public final TextView spaceText;

    public final TextView closeButton;

    public final TextView backButton;

    public final TextView planName;

    public SubscriptionDetailBinding(ConstraintLayout rootView, Button subscribeButton, CheckBox autoRenewCheckBox, ImageView planIcon, ImageView secondImage, NestedScrollView scrollView, TextView priceText, TextView priceLabel, TextView validText, TextView titleText, TextView spaceText, TextView closeButton, TextView backButton, TextView planName) {
        this.rootLayout = rootView;
        this.subscribeButton = subscribeButton;
        this.autoRenewCheckBox = autoRenewCheckBox;
        this.planIcon = planIcon;
        this.secondImage = secondImage;
        this.scrollView = scrollView;
        this.priceText = priceText;
        this.priceLabel = priceLabel;
        this.validText = validText;
        this.titleText = titleText;
        this.spaceText = spaceText;
        this.closeButton = closeButton;
        this.backButton = backButton;
        this.planName = planName;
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
