package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that WelbenorIntroFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class FragmentSubscriptionDetailBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button buttonWelbenor;

    public final ImageView imageLogo;

    public final TextView textDescription;

    public final TextView textDescription1;

    public final TextView textIntroduction;

    public final TextView textTitle;

    public final TextView textPrice;

    /** The Welbenor button under the name the intro screen's click handler reads it by. */
    public Button getButton() {
        return buttonWelbenor;
    }

    public FragmentSubscriptionDetailBinding(ConstraintLayout rootView, Button buttonWelbenor, ImageView imageLogo, TextView textDescription, TextView textDescription1, TextView textIntroduction, TextView textTitle, TextView textPrice) {
        this.rootLayout = rootView;
        this.buttonWelbenor = buttonWelbenor;
        this.imageLogo = imageLogo;
        this.textDescription = textDescription;
        this.textDescription1 = textDescription1;
        this.textIntroduction = textIntroduction;
        this.textTitle = textTitle;
        this.textPrice = textPrice;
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
