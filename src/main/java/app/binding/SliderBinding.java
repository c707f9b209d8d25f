/*
 * Keeps final references to a slider layout's root, four icons, a content row, four RelativeLayout
 * sections, a seek bar and four labels. Every view is supplied through the constructor, which
 * performs no lookup or check, and getView returns the root ConstraintLayout so the layout can be
 * handled through ViewProvider.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class SliderBinding implements ViewProvider {

    public final ConstraintLayout rootLayout;

    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final ImageView iconFour;

    public final LinearLayout contentRow;

    public final RelativeLayout sectionOne;
    public final RelativeLayout sectionTwo;
    public final RelativeLayout sectionThree;
    public final RelativeLayout sectionFour;

    /**
     * The only SeekBar held here. This class sets neither its range nor a listener; it only stores
     * the reference.
     */
    public final SeekBar progressSeekBar;

    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    public final TextView labelFour;

    /**
     * Takes fifteen views in field order. The icons, sections and labels each come as four
     * arguments of one type, so a swapped pair compiles and binds the wrong view without error.
     * Nothing is checked for null.
     */
    public SliderBinding(ConstraintLayout rootLayout,
                         ImageView iconOne,
                         ImageView iconTwo,
                         ImageView iconThree,
                         ImageView iconFour,
                         LinearLayout contentRow,
                         RelativeLayout sectionOne,
                         RelativeLayout sectionTwo,
                         RelativeLayout sectionThree,
                         RelativeLayout sectionFour,
                         SeekBar progressSeekBar,
                         TextView labelOne,
                         TextView labelTwo,
                         TextView labelThree,
                         TextView labelFour) {

        this.rootLayout = rootLayout;

        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;

        this.contentRow = contentRow;

        this.sectionOne = sectionOne;
        this.sectionTwo = sectionTwo;
        this.sectionThree = sectionThree;
        this.sectionFour = sectionFour;

        this.progressSeekBar = progressSeekBar;

        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
    }

    @Override
    public View getView() {
        return rootLayout;
    }
}
