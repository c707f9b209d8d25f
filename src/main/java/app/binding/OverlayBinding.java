/*
 * Keeps final references to an overlay layout's root, three icons, three RelativeLayout panels, a
 * title and three labels. A caller collects these views and passes them to the constructor, and
 * getView returns the root ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class OverlayBinding implements ViewProvider {

    public final ConstraintLayout rootLayout;

    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;

    public final RelativeLayout panelOne;
    public final RelativeLayout panelTwo;
    public final RelativeLayout panelThree;

    public final TextView titleText;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;

    /**
     * Assigns the eleven arguments to their fields with no checks. The icons, panels and labels
     * each arrive as runs of one type, so swapping two arguments of the same type compiles but
     * binds the wrong view.
     */
    public OverlayBinding(ConstraintLayout rootLayout,
                          ImageView iconOne,
                          ImageView iconTwo,
                          ImageView iconThree,
                          RelativeLayout panelOne,
                          RelativeLayout panelTwo,
                          RelativeLayout panelThree,
                          TextView titleText,
                          TextView labelOne,
                          TextView labelTwo,
                          TextView labelThree) {

        this.rootLayout = rootLayout;

        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;

        this.panelOne = panelOne;
        this.panelTwo = panelTwo;
        this.panelThree = panelThree;

        this.titleText = titleText;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
    }

    @Override
    public View getView() {
        return rootLayout;
    }
}
