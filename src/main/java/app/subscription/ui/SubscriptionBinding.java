package app.subscription.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;
import app.includes.IncludedCardBinding;

/**
 * Views of the screen that SubscriptionFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class SubscriptionBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button firstButton;

    public final Button secondButton;

    public final Button thirdButton;

    public final ConstraintLayout contentLayout;

    public final ImageView firstIcon;

    public final ImageView secondIcon;

    public final ImageView thirdIcon;

    public final IncludedCardBinding includedCard;

    public final LinearLayout firstRow;

    public final LinearLayout secondRow;

    public final LinearLayout thirdRow;

    public final RelativeLayout relativeLayout;

    public final RecyclerView recyclerView;

    public final TextView firstText;

    public final TextView secondText;

    public final TextView thirdText;

    public final TextView fourthText;

    public final TextView fifthText;

    public final TextView sixthText;

    public final TextView seventhText;

    public final TextView eighthText;

    public final View bottomView;

    public SubscriptionBinding(ConstraintLayout rootView, Button firstButton, Button secondButton, Button thirdButton, ConstraintLayout contentLayout, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, IncludedCardBinding includedCard, LinearLayout firstRow, LinearLayout secondRow, LinearLayout thirdRow, RelativeLayout relativeLayout, RecyclerView recyclerView, TextView firstText, TextView secondText, TextView thirdText, TextView fourthText, TextView fifthText, TextView sixthText, TextView seventhText, TextView eighthText, View bottomView) {
        this.rootLayout = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.contentLayout = contentLayout;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.includedCard = includedCard;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.relativeLayout = relativeLayout;
        this.recyclerView = recyclerView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.sixthText = sixthText;
        this.seventhText = seventhText;
        this.eighthText = eighthText;
        this.bottomView = bottomView;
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
