/*
 * Groups the views of a card layout into final fields set once at construction: two nested
 * ConstraintLayouts, a CardView, a title, two icons, two rows and two labels. getView returns the
 * outer layout, which is the view a host attaches or shows.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class CardBinding implements ViewProvider {

    public final ConstraintLayout rootLayout;

    public final ConstraintLayout innerLayout;

    public final CardView cardView;

    public final TextView titleText;

    public final ImageView iconOne;
    public final ImageView iconTwo;

    public final LinearLayout rowOne;
    public final LinearLayout rowTwo;

    public final TextView labelOne;
    public final TextView labelTwo;

    /**
     * Assigns every parameter to the field of the same name without checks. A null passed here
     * stays null and only surfaces when a caller touches that field.
     */
    public CardBinding(ConstraintLayout rootLayout,
                       ConstraintLayout innerLayout,
                       CardView cardView,
                       TextView titleText,
                       ImageView iconOne,
                       ImageView iconTwo,
                       LinearLayout rowOne,
                       LinearLayout rowTwo,
                       TextView labelOne,
                       TextView labelTwo) {

        this.rootLayout = rootLayout;

        this.innerLayout = innerLayout;

        this.cardView = cardView;

        this.titleText = titleText;

        this.iconOne = iconOne;
        this.iconTwo = iconTwo;

        this.rowOne = rowOne;
        this.rowTwo = rowTwo;

        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
    }

    @Override
    public View getView() {
        return rootLayout;
    }
}
