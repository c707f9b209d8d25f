/*
 * Gathers a screen's root constraint layout and fifty-one typed child views into final public
 * fields. The views fall into two outer linear layouts, nine icons, nineteen rows, six progress
 * bars, a switch and fourteen labels. Instances come from the fifty-two-argument constructor, and
 * getView returns the root so the whole tree can be attached. The holder keeps no state beyond
 * these references.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class SettingsBinding4 implements ViewProvider {
    public final ConstraintLayout rootLayout;

    /**
     * topLayout and bottomLayout share the LinearLayout type with the nineteen rows, so the
     * compiler cannot tell any of them apart by argument type.
     */
    public final LinearLayout topLayout;

    public final LinearLayout bottomLayout;

    /**
     * iconOne through iconNine follow the constructor's argument order. Nothing checks each icon
     * against a particular view in the layout.
     */
    public final ImageView iconOne;

    public final ImageView iconTwo;

    public final ImageView iconThree;

    public final ImageView iconFour;

    public final ImageView iconFive;

    public final ImageView iconSix;

    public final ImageView iconSeven;

    public final ImageView iconEight;

    public final ImageView iconNine;

    /**
     * rowOne through rowNineteen are matched to views purely by their position in the constructor
     * call.
     */
    public final LinearLayout rowOne;

    public final LinearLayout rowTwo;

    public final LinearLayout rowThree;

    public final LinearLayout rowFour;

    public final LinearLayout rowFive;

    public final LinearLayout rowSix;

    public final LinearLayout rowSeven;

    public final LinearLayout rowEight;

    public final LinearLayout rowNine;

    public final LinearLayout rowTen;

    public final LinearLayout rowEleven;

    public final LinearLayout rowTwelve;

    public final LinearLayout rowThirteen;

    public final LinearLayout rowFourteen;

    public final LinearLayout rowFifteen;

    public final LinearLayout rowSixteen;

    public final LinearLayout rowSeventeen;

    public final LinearLayout rowEighteen;

    public final LinearLayout rowNineteen;

    /**
     * Six progress bars, typed as the platform ProgressBar and filled in order from first to
     * sixth.
     */
    public final ProgressBar firstProgress;

    public final ProgressBar secondProgress;

    public final ProgressBar thirdProgress;

    public final ProgressBar fourthProgress;

    public final ProgressBar fifthProgress;

    public final ProgressBar sixthProgress;

    /**
     * enableSwitch is the framework android.widget.Switch. Its checked state lives in the view,
     * not in this holder.
     */
    public final Switch enableSwitch;

    /**
     * labelOne through labelFourteen are fourteen consecutive TextView parameters in constructor
     * order.
     */
    public final TextView labelOne;

    public final TextView labelTwo;

    public final TextView labelThree;

    public final TextView labelFour;

    public final TextView labelFive;

    public final TextView labelSix;

    public final TextView labelSeven;

    public final TextView labelEight;

    public final TextView labelNine;

    public final TextView labelTen;

    public final TextView labelEleven;

    public final TextView labelTwelve;

    public final TextView labelThirteen;

    public final TextView labelFourteen;

    /**
     * Takes fifty-two parameters by position, including nineteen consecutive LinearLayouts and
     * fourteen consecutive TextViews. A shifted or swapped argument in those runs compiles
     * silently and only shows up at run time as the wrong view changing, so call sites must follow
     * the field order exactly.
     */
    public SettingsBinding4(ConstraintLayout rootView, LinearLayout topLayout, LinearLayout bottomLayout,
            ImageView iconOne, ImageView iconTwo, ImageView iconThree, ImageView iconFour, ImageView iconFive,
            ImageView iconSix, ImageView iconSeven, ImageView iconEight, ImageView iconNine, LinearLayout rowOne,
            LinearLayout rowTwo, LinearLayout rowThree, LinearLayout rowFour, LinearLayout rowFive,
            LinearLayout rowSix, LinearLayout rowSeven, LinearLayout rowEight, LinearLayout rowNine,
            LinearLayout rowTen, LinearLayout rowEleven, LinearLayout rowTwelve, LinearLayout rowThirteen,
            LinearLayout rowFourteen, LinearLayout rowFifteen, LinearLayout rowSixteen, LinearLayout rowSeventeen,
            LinearLayout rowEighteen, LinearLayout rowNineteen, ProgressBar firstProgress,
            ProgressBar secondProgress, ProgressBar thirdProgress, ProgressBar fourthProgress,
            ProgressBar fifthProgress, ProgressBar sixthProgress, Switch enableSwitch, TextView labelOne,
            TextView labelTwo, TextView labelThree, TextView labelFour, TextView labelFive, TextView labelSix,
            TextView labelSeven, TextView labelEight, TextView labelNine, TextView labelTen, TextView labelEleven,
            TextView labelTwelve, TextView labelThirteen, TextView labelFourteen) {
        // Each argument is stored as given, with no null checks. A null passed here surfaces only
        // when that field is first used.
        this.rootLayout = rootView;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
        this.iconSix = iconSix;
        this.iconSeven = iconSeven;
        this.iconEight = iconEight;
        this.iconNine = iconNine;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.rowFour = rowFour;
        this.rowFive = rowFive;
        this.rowSix = rowSix;
        this.rowSeven = rowSeven;
        this.rowEight = rowEight;
        this.rowNine = rowNine;
        this.rowTen = rowTen;
        this.rowEleven = rowEleven;
        this.rowTwelve = rowTwelve;
        this.rowThirteen = rowThirteen;
        this.rowFourteen = rowFourteen;
        this.rowFifteen = rowFifteen;
        this.rowSixteen = rowSixteen;
        this.rowSeventeen = rowSeventeen;
        this.rowEighteen = rowEighteen;
        this.rowNineteen = rowNineteen;
        this.firstProgress = firstProgress;
        this.secondProgress = secondProgress;
        this.thirdProgress = thirdProgress;
        this.fourthProgress = fourthProgress;
        this.fifthProgress = fifthProgress;
        this.sixthProgress = sixthProgress;
        this.enableSwitch = enableSwitch;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.labelSeven = labelSeven;
        this.labelEight = labelEight;
        this.labelNine = labelNine;
        this.labelTen = labelTen;
        this.labelEleven = labelEleven;
        this.labelTwelve = labelTwelve;
        this.labelThirteen = labelThirteen;
        this.labelFourteen = labelFourteen;
    }

    /**
     * Returns the root rather than any row, so attaching this view adds the whole tree.
     */
    @Override
    public final View getView() {
        return rootLayout;
    }

}
