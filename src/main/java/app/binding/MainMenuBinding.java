/*
 * Holds the views of a menu screen: a title, three buttons, two icons, five RelativeLayout rows
 * and six labels under a ConstraintLayout root. The class does no lookup. Every view arrives
 * through the constructor and stays fixed, and getView returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class MainMenuBinding implements ViewProvider {
    public final ConstraintLayout root;
    public final Button firstButton;
    public final ImageView leftIcon;
    public final RelativeLayout topRow;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView titleLabel;
    public final RelativeLayout thirdRow;
    public final TextView labelThree;
    public final TextView labelFour;
    public final Button thirdButton;
    public final RelativeLayout fifthRow;
    public final TextView labelFive;
    public final TextView labelSix;
    public final RelativeLayout fourthRow;
    public final ImageView rightIcon;
    public final Button secondButton;
    public final RelativeLayout secondRow;
    /**
     * Seventeen views follow the root, grouped by type, and each group runs first to last
     * (firstButton to thirdButton, topRow to fifthRow, labelOne to labelSix). Since each group
     * shares a type, a misplaced argument compiles and binds the wrong view.
     */
    public MainMenuBinding(ConstraintLayout rootView, TextView titleLabel, Button firstButton, Button secondButton, Button thirdButton, ImageView leftIcon, ImageView rightIcon, RelativeLayout topRow, RelativeLayout secondRow, RelativeLayout thirdRow, RelativeLayout fourthRow, RelativeLayout fifthRow, TextView labelOne, TextView labelTwo, TextView labelThree, TextView labelFour, TextView labelFive, TextView labelSix) {
        this.root = rootView;
        this.titleLabel = titleLabel;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.topRow = topRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.fourthRow = fourthRow;
        this.fifthRow = fifthRow;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
    }
    @Override
    public View getView() {
        return root;
    }
}
