/*
 * Inflates the settings screen, confirms that every required child view is present, and wraps the
 * root and eighteen found views in final fields, among them a seek bar, a switch and a custom
 * TouchRectangleView. inflate performs twenty-four lookups as one nested chain and sets missingId
 * before each, so the first null result is the one named by the single exception at the end.
 * Several looked-up views only have to exist and are dropped. Two getters return the touch view
 * and the seek bar under other names, and getView returns the root ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.drarano.unify.view.touch.TouchRectangleView;

import app.common.ViewProvider;
import androidx.viewbinding.ViewBindings;
import com.drarano.unify.R;

public final class SettingsBinding3 implements ViewProvider {

    public final ConstraintLayout rootLayout;

    public final TextView titleText;
    public final TextView subtitleText;

    public final ImageView iconView;

    public final LinearLayout rowOne;
    public final LinearLayout rowTwo;
    public final LinearLayout rowThree;

    public final RelativeLayout panelLayout;

    public final SeekBar volumeSeekBar;
    public final Switch enableSwitch;

    public final TouchRectangleView touchArea;

    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    public final TextView labelFour;
    public final TextView labelFive;
    public final TextView labelSix;
    public final TextView labelSeven;
    public final TextView labelEight;

    /**
     * Parameter order matches the field order. All nineteen arguments are stored unchecked, so a
     * binding built without inflate carries no guarantee that any of them is non-null.
     */
    public SettingsBinding3(ConstraintLayout rootLayout,
                            TextView titleText,
                            TextView subtitleText,
                            ImageView iconView,
                            LinearLayout rowOne,
                            LinearLayout rowTwo,
                            LinearLayout rowThree,
                            RelativeLayout panelLayout,
                            SeekBar volumeSeekBar,
                            Switch enableSwitch,
                            TouchRectangleView touchArea,
                            TextView labelOne,
                            TextView labelTwo,
                            TextView labelThree,
                            TextView labelFour,
                            TextView labelFive,
                            TextView labelSix,
                            TextView labelSeven,
                            TextView labelEight) {

        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconView = iconView;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.panelLayout = panelLayout;
        this.volumeSeekBar = volumeSeekBar;
        this.enableSwitch = enableSwitch;
        this.touchArea = touchArea;

        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.labelSeven = labelSeven;
        this.labelEight = labelEight;
    }

    public static SettingsBinding3 inflate(LayoutInflater inflater, ViewGroup root) {
        // Inflates with attachToRoot false, so the returned view is the layout's own root and is
        // not yet added to root. root, if non-null, only supplies layout parameters.
        View view = inflater.inflate(R.layout.screen_settings, root, false);

        // ID of the view currently looked up, reported if it is missing
        int missingId = R.id.titleText;
        // titleText comes first in the chain. If it is missing, the error names R.id.titleText
        // whatever else is also absent.
        TextView titleText = (TextView) ViewBindings.findChildViewById(view, R.id.titleText);
        // Each if opens only when its view is found, so the innermost return runs only after all
        // twenty-four lookups succeed. Any miss skips straight to the throw at the end.
        if (null != titleText) {

            missingId = R.id.subtitleText;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, R.id.subtitleText);
            if (null != subtitleText) {

                missingId = R.id.glVerticalCenter;
                // glVerticalCenter is looked up without a cast and only checked for presence, so a
                // view of any type with this ID satisfies it.
                if (null != ViewBindings.findChildViewById(view, R.id.glVerticalCenter)) {

                    missingId = R.id.imageView;
                    // imageView is required but dropped. The icon that is kept is the separate
                    // iconView looked up next.
                    if (null != (ImageView) ViewBindings.findChildViewById(view, R.id.imageView)) {

                        missingId = R.id.iconView;
                        ImageView iconView = (ImageView) ViewBindings.findChildViewById(view, R.id.iconView);
                        if (null != iconView) {

                            missingId = R.id.rowOne;
                            // The three rows are looked up in order rowOne, rowTwo, rowThree. If
                            // two of them are missing, the error names the earlier one.
                            LinearLayout rowOne = (LinearLayout) ViewBindings.findChildViewById(view, R.id.rowOne);
                            if (null != rowOne) {

                                missingId = R.id.rowTwo;
                                LinearLayout rowTwo = (LinearLayout) ViewBindings.findChildViewById(view, R.id.rowTwo);
                                if (null != rowTwo) {

                                    missingId = R.id.rowThree;
                                    LinearLayout rowThree = (LinearLayout) ViewBindings.findChildViewById(view, R.id.rowThree);
                                    if (null != rowThree) {

                                        missingId = R.id.panelOne;
                                        // The panelLayout field is taken from R.id.panelOne, so
                                        // the field name does not match the ID. panelTwo, checked
                                        // next, must exist but is not kept.
                                        RelativeLayout panelLayout = (RelativeLayout) ViewBindings.findChildViewById(
                                                view, R.id.panelOne);
                                        if (null != panelLayout) {

                                            missingId = R.id.panelTwo;
                                            if (null != (RelativeLayout) ViewBindings.findChildViewById(view, R.id.panelTwo)) {

                                                missingId = R.id.volumeSeekBar;
                                                // Kept as volumeSeekBar and also returned by
                                                // getSbSensitivity. Both give the same SeekBar
                                                // instance.
                                                SeekBar volumeSeekBar = (SeekBar) ViewBindings.findChildViewById(view, R.id.volumeSeekBar);
                                                if (null != volumeSeekBar) {

                                                    missingId = R.id.enableSwitch;
                                                    // Cast to android.widget.Switch, so the view at this
                                                    // ID must be that class or a subclass. Any other
                                                    // type causes a ClassCastException instead of the
                                                    // missing-view error.
                                                    Switch enableSwitch = (Switch) ViewBindings.findChildViewById(view, R.id.enableSwitch);
                                                    if (null != enableSwitch) {

                                                        missingId = R.id.textEight;
                                                        // textEight and textNine are required but not kept,
                                                        // and they are checked before middleLayoutContainer
                                                        // and touchArea.
                                                        if (null != (TextView) ViewBindings.findChildViewById(view, R.id.textEight)) {
                                                            missingId = R.id.textNine;
                                                            if (null != (TextView) ViewBindings.findChildViewById(view, R.id.textNine)) {

                                                                missingId = R.id.middleLayoutContainer;
                                                                // middleLayoutContainer, like glVerticalCenter, is
                                                                // checked without a cast, so only its presence
                                                                // matters.
                                                                if (null != ViewBindings.findChildViewById(view, R.id.middleLayoutContainer)) {

                                                                    missingId = R.id.touchArea;
                                                                    // The custom touch view must be a
                                                                    // TouchRectangleView. The same instance is stored in
                                                                    // touchArea and returned by getTouchView.
                                                                    TouchRectangleView touchArea = (TouchRectangleView) ViewBindings.findChildViewById(
                                                                            view, R.id.touchArea);
                                                                    if (null != touchArea) {

                                                                        missingId = R.id.labelOne;
                                                                        // labelOne through labelSeven are looked up under
                                                                        // IDs that match their field names, each one nested
                                                                        // inside the check for the one before.
                                                                        TextView labelOne = (TextView) ViewBindings.findChildViewById(
                                                                                view, R.id.labelOne);
                                                                        if (null != labelOne) {

                                                                            missingId = R.id.labelTwo;
                                                                            TextView labelTwo = (TextView) ViewBindings.findChildViewById(
                                                                                    view, R.id.labelTwo);
                                                                            if (null != labelTwo) {

                                                                                missingId = R.id.labelThree;
                                                                                TextView labelThree = (TextView) ViewBindings.findChildViewById(
                                                                                        view, R.id.labelThree);
                                                                                if (null != labelThree) {

                                                                                    missingId = R.id.labelFour;
                                                                                    TextView labelFour = (TextView) ViewBindings.findChildViewById(
                                                                                            view, R.id.labelFour);
                                                                                    if (null != labelFour) {

                                                                                        missingId = R.id.labelFive;
                                                                                        TextView labelFive = (TextView) ViewBindings.findChildViewById(
                                                                                                view, R.id.labelFive);
                                                                                        if (null != labelFive) {

                                                                                            missingId = R.id.labelSix;
                                                                                            TextView labelSix = (TextView) ViewBindings.findChildViewById(
                                                                                                    view, R.id.labelSix);
                                                                                            if (null != labelSix) {

                                                                                                missingId = R.id.labelSeven;
                                                                                                TextView labelSeven = (TextView) ViewBindings.findChildViewById(
                                                                                                        view, R.id.labelSeven);
                                                                                                if (null != labelSeven) {

                                                                                                    missingId = R.id.emptyText;
                                                                                                    // labelEight is read from R.id.emptyText, not from
                                                                                                    // an ID named after the field. When that view is
                                                                                                    // missing, the error reports emptyText.
                                                                                                    TextView labelEight = (TextView) ViewBindings.findChildViewById(
                                                                                                            view, R.id.emptyText);
                                                                                                    if (null != labelEight) {

                                                                                                        // The inflated root is cast to ConstraintLayout only
                                                                                                        // here, after every lookup has succeeded, so a
                                                                                                        // different root type fails at this cast rather than
                                                                                                        // at a lookup.
                                                                                                        return new SettingsBinding3(
                                                                                                                (ConstraintLayout) view,
                                                                                                                titleText,
                                                                                                                subtitleText,
                                                                                                                iconView,
                                                                                                                rowOne,
                                                                                                                rowTwo,
                                                                                                                rowThree,
                                                                                                                panelLayout,
                                                                                                                volumeSeekBar,
                                                                                                                enableSwitch,
                                                                                                                touchArea,
                                                                                                                labelOne,
                                                                                                                labelTwo,
                                                                                                                labelThree,
                                                                                                                labelFour,
                                                                                                                labelFive,
                                                                                                                labelSix,
                                                                                                                labelSeven,
                                                                                                                labelEight
                                                                                                        );
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null. For example, if every view through
        // enableSwitch is found but textEight is absent, missingId holds R.id.textEight. The
        // message then ends with that ID's full resource name in the package:type/entry form that
        // getResourceName returns.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
    }

    /** The zone touch view, which the multi-zone screen reads as touchView. */
    public TouchRectangleView getTouchView() {
        // Returns the touchArea field itself, so reading through this getter or through the field
        // yields the same view.
        return touchArea;
    }

    /** The sensitivity slider, which the multi-zone screen reads as sbSensitivity. */
    public SeekBar getSbSensitivity() {
        // Returns volumeSeekBar, the view bound from R.id.volumeSeekBar. There is no separate
        // field under the getter's name.
        return volumeSeekBar;
    }

    @Override
    public View getView() {
        return rootLayout;
    }
}
