/*
 * Inflates a settings layout and binds a title, three radio buttons, an icon, two linear layouts,
 * a RadioGroup, a description, a TouchRectangleView and a footer text to public final fields. The
 * inflate method looks up eighteen child IDs in a fixed order, keeping eleven and only checking
 * the rest for presence. The first missing child raises a NullPointerException with its resource
 * name. getTouchView is a second name for touchArea, and getView returns the ConstraintLayout
 * root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import androidx.viewbinding.ViewBindings;

import com.drarano.unify.view.touch.TouchRectangleView;

public final class RadioSettingsBinding implements ViewProvider {
    public final ConstraintLayout root;

    public final TextView titleText;
    public final RadioButton optionOne;
    public final RadioButton optionTwo;
    public final RadioButton optionThree;
    public final ImageView iconView;
    public final LinearLayout leftLayout;
    public final LinearLayout rightLayout;
    public final RadioGroup optionGroup;
    public final TextView descriptionText;
    public final TouchRectangleView touchArea;
    public final TextView footerText;

    public RadioSettingsBinding(ConstraintLayout root, TextView titleText, RadioButton optionOne,
            RadioButton optionTwo, RadioButton optionThree, ImageView iconView,
            LinearLayout leftLayout, LinearLayout rightLayout, RadioGroup optionGroup,
            TextView descriptionText, TouchRectangleView touchArea, TextView footerText) {
        this.root = root;
        this.titleText = titleText;
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.optionThree = optionThree;
        this.iconView = iconView;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.optionGroup = optionGroup;
        this.descriptionText = descriptionText;
        this.touchArea = touchArea;
        this.footerText = footerText;
    }

    /**
     * Inflates the layout and looks up its child views; throws if a required one is missing.
     */
    public static RadioSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The view is inflated detached. The parent may be null and only shapes layout parameters.
        View root = inflater.inflate(2131493192, parent, false);
        // This tracks the current lookup. It is reassigned before each one, so a break leaves it
        // on the view that returned null.
        int missingId = 2131296408;
        // A break from this block skips the constructor call and reaches the throw.
        missingView: {
            TextView titleText = (TextView) ViewBindings.findChildViewById(root, 2131296408);
            if (titleText == null) {
                break missingView;
            }
            missingId = 2131296416;
            RadioButton optionOne = (RadioButton) ViewBindings.findChildViewById(root, 2131296416);
            if (optionOne == null) {
                break missingView;
            }
            missingId = 2131296496;
            RadioButton optionTwo = (RadioButton) ViewBindings.findChildViewById(root, 2131296496);
            if (optionTwo == null) {
                break missingView;
            }
            missingId = 2131296497;
            RadioButton optionThree = (RadioButton) ViewBindings.findChildViewById(root, 2131296497);
            if (optionThree == null) {
                break missingView;
            }
            missingId = 2131297018;
            // This ImageView must exist but is not kept. EditProfileBinding checks the same ID the
            // same way.
            if ((ImageView) ViewBindings.findChildViewById(root, 2131297018) == null) {
                break missingView;
            }
            missingId = 2131297095;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(root, 2131297095);
            if (iconView == null) {
                break missingView;
            }
            missingId = 2131297542;
            if ((LinearLayout) ViewBindings.findChildViewById(root, 2131297542) == null) {
                break missingView;
            }
            missingId = 2131297620;
            LinearLayout leftLayout = (LinearLayout) ViewBindings.findChildViewById(root, 2131297620);
            if (leftLayout == null) {
                break missingView;
            }
            missingId = 2131297625;
            LinearLayout rightLayout = (LinearLayout) ViewBindings.findChildViewById(root, 2131297625);
            if (rightLayout == null) {
                break missingView;
            }
            missingId = 2131297837;
            RadioGroup optionGroup = (RadioGroup) ViewBindings.findChildViewById(root, 2131297837);
            if (optionGroup == null) {
                break missingView;
            }
            missingId = 2131297888;
            // This RelativeLayout ID, the untyped ID below and the final TextView ID are also
            // required by ActionCardBinding and EditProfileBinding.
            if ((RelativeLayout) ViewBindings.findChildViewById(root, 2131297888) == null) {
                break missingView;
            }
            missingId = 2131298107;
            TextView descriptionText = (TextView) ViewBindings.findChildViewById(root, 2131298107);
            if (descriptionText == null) {
                break missingView;
            }
            missingId = 2131298144;
            if ((TextView) ViewBindings.findChildViewById(root, 2131298144) == null) {
                break missingView;
            }
            missingId = 2131298184;
            // There is no cast, so any view with this ID satisfies the check.
            if (ViewBindings.findChildViewById(root, 2131298184) == null) {
                break missingView;
            }
            missingId = 2131298198;
            // The ConstraintLayout checked here is not kept, but the touch view looked up right
            // after it is.
            if ((ConstraintLayout) ViewBindings.findChildViewById(root, 2131298198) == null) {
                break missingView;
            }
            missingId = 2131298199;
            // This cast throws ClassCastException if the view with this ID is not a
            // TouchRectangleView.
            TouchRectangleView touchArea = (TouchRectangleView) ViewBindings.findChildViewById(root, 2131298199);
            if (touchArea == null) {
                break missingView;
            }
            missingId = 2131298331;
            // footerText uses the same ID that ActionCardBinding binds as textOne.
            TextView footerText = (TextView) ViewBindings.findChildViewById(root, 2131298331);
            if (footerText == null) {
                break missingView;
            }
            missingId = 2131298674;
            if ((TextView) ViewBindings.findChildViewById(root, 2131298674) == null) {
                break missingView;
            }

            // This is reached only after all eighteen lookups return views. Arguments follow
            // constructor order.
            return new RadioSettingsBinding((ConstraintLayout) root, titleText, optionOne,
                optionTwo, optionThree, iconView, leftLayout, rightLayout, optionGroup,
                descriptionText, touchArea, footerText);
        }
        // Example: if the first four lookups succeed and 2131297018 returns null, missingId is
        // 2131297018, and its resource name ends the message.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /** The zone touch view, which the zone screens read as touchView. */
    public TouchRectangleView getTouchView() {
        // Returns the same object as the public touchArea field.
        return touchArea;
    }

    @Override
    public View getView() {
        return root;
    }
}
