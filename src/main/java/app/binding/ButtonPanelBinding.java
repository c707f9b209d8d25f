/*
 * Holds direct references to the views of one button panel layout, so callers reach each widget
 * through a final field instead of looking it up by ID. The constructor stores the nine views it
 * is given, and getView hands back the outer ConstraintLayout as the panel's single root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class ButtonPanelBinding implements ViewProvider {

    public final ConstraintLayout rootLayout;

    public final Button actionButton;

    public final ConstraintLayout bodyLayout;

    public final ImageView iconView;

    public final LinearLayout buttonRow;

    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView captionText;
    public final TextView footerText;

    /**
     * Stores each argument as given, with no null or type checks, so whatever builds this object
     * must already have found every view in the same layout.
     */
    public ButtonPanelBinding(ConstraintLayout rootLayout,
                              Button actionButton,
                              ConstraintLayout bodyLayout,
                              ImageView iconView,
                              LinearLayout buttonRow,
                              TextView titleText,
                              TextView subtitleText,
                              TextView captionText,
                              TextView footerText) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.bodyLayout = bodyLayout;
        this.iconView = iconView;
        this.buttonRow = buttonRow;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.footerText = footerText;
    }

    @Override
    public View getView() {
        return rootLayout;
    }
}
