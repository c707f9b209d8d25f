/*
 * Keeps final references to the twenty views of a detail screen rooted in a CoordinatorLayout:
 * three cards, a title and subtitle, six icons, two rows, a toolbar row, a content layout and four
 * labels. Nothing here finds or inflates views. The caller supplies them all to the constructor,
 * and getView returns the CoordinatorLayout so the screen can be handled through the ViewProvider
 * interface.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.common.ViewProvider;

public final class DetailScreenBinding implements ViewProvider {

    public final CoordinatorLayout coordinatorRoot;

    public final CardView cardHeader;
    public final CardView cardBody;
    public final CardView cardFooter;

    public final TextView titleText;
    public final TextView subtitleText;

    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final ImageView iconFour;
    public final ImageView iconFive;
    public final ImageView iconSix;

    public final LinearLayout rowLeft;
    public final LinearLayout rowRight;

    public final RelativeLayout toolbarRow;
    public final ConstraintLayout contentLayout;

    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    public final TextView labelFour;

    /**
     * The parameter order differs from the field order. titleText and subtitleText come right
     * after cardHeader and before cardBody, so a caller passing views by position must follow this
     * signature, not the field list. Several parameters share a type, such as the six ImageViews,
     * so a swapped pair still compiles and binds the wrong view. Each argument is stored
     * unchecked.
     */
    public DetailScreenBinding(CoordinatorLayout coordinatorRoot,
                               CardView cardHeader,
                               TextView titleText,
                               TextView subtitleText,
                               CardView cardBody,
                               CardView cardFooter,
                               ImageView iconOne,
                               ImageView iconTwo,
                               ImageView iconThree,
                               ImageView iconFour,
                               ImageView iconFive,
                               ImageView iconSix,
                               LinearLayout rowLeft,
                               LinearLayout rowRight,
                               RelativeLayout toolbarRow,
                               ConstraintLayout contentLayout,
                               TextView labelOne,
                               TextView labelTwo,
                               TextView labelThree,
                               TextView labelFour) {
        this.coordinatorRoot = coordinatorRoot;
        this.cardHeader = cardHeader;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.cardBody = cardBody;
        this.cardFooter = cardFooter;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
        this.iconSix = iconSix;
        this.rowLeft = rowLeft;
        this.rowRight = rowRight;
        this.toolbarRow = toolbarRow;
        this.contentLayout = contentLayout;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
    }

    /**
     * Returns coordinatorRoot, the first constructor argument, rather than contentLayout or any of
     * the cards.
     */
    @Override
    public View getView() {
        return coordinatorRoot;
    }
}
