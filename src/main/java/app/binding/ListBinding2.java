/*
 * Holds typed, final references to a row's root constraint layout and its nine children: a button,
 * two icons, an item layout and five text views. The constructor takes views the caller has
 * already found, and getView returns the root for attaching.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class ListBinding2 implements ViewProvider {
    public final ConstraintLayout rootLayout;

    public final Button actionButton;

    public final ImageView leftIcon;

    public final ImageView rightIcon;

    public final LinearLayout itemLayout;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView detailText;

    public final TextView dateText;

    public final TextView timeText;

    /**
     * Ten parameters are passed by position, five of them TextViews in a row. Swapping two of
     * those compiles silently, so the argument order must follow the field order.
     */
    public ListBinding2(ConstraintLayout rootView, Button actionButton, ImageView leftIcon, ImageView rightIcon,
            LinearLayout itemLayout, TextView titleText, TextView subtitleText, TextView detailText, TextView dateText,
            TextView timeText) {
        this.rootLayout = rootView;
        this.actionButton = actionButton;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.itemLayout = itemLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.dateText = dateText;
        this.timeText = timeText;
    }

    @Override
    public final View getView() {
        return rootLayout;
    }

}
