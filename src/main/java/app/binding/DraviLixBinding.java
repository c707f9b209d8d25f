package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that DraviLixSheetFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class DraviLixBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button firstButton;

    public final CardView clContainer;

    public final ImageView thirdImage;

    public final ProgressBar fourthButton;

    public final ConstraintLayout contentLayout;

    public final TextView toolbarLayout;

    public final TextView summaryCard;

    public DraviLixBinding(ConstraintLayout rootView, Button firstButton, CardView clContainer, ImageView thirdImage, ProgressBar fourthButton, ConstraintLayout contentLayout, TextView toolbarLayout, TextView summaryCard) {
        this.rootLayout = rootView;
        this.firstButton = firstButton;
        this.clContainer = clContainer;
        this.thirdImage = thirdImage;
        this.fourthButton = fourthButton;
        this.contentLayout = contentLayout;
        this.toolbarLayout = toolbarLayout;
        this.summaryCard = summaryCard;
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
