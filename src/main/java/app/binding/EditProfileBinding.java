/*
 * Inflates a profile form layout and binds one text input, an icon, two linear panels and five
 * text labels to public final fields, with getView returning the ConstraintLayout root. The
 * inflate method checks twenty-six child IDs in a fixed order and keeps nine of them. The other
 * seventeen must exist but are only tested for null. The first absent child ends the search and is
 * reported by resource name, so a layout missing any of the twenty-six cannot produce a binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import androidx.viewbinding.ViewBindings;

public final class EditProfileBinding implements ViewProvider {
    public final ConstraintLayout root;

    public final EditText inputField;
    public final ImageView iconView;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;
    public final TextView fieldLabelOne;
    public final TextView fieldLabelTwo;
    public final TextView fieldLabelThree;
    public final TextView fieldLabelFour;
    public final TextView fieldLabelFive;

    public EditProfileBinding(ConstraintLayout root, EditText inputField, ImageView iconView,
            LinearLayout leftPanel, LinearLayout rightPanel, TextView fieldLabelOne,
            TextView fieldLabelTwo, TextView fieldLabelThree, TextView fieldLabelFour,
            TextView fieldLabelFive) {
        this.root = root;
        this.inputField = inputField;
        this.iconView = iconView;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.fieldLabelOne = fieldLabelOne;
        this.fieldLabelTwo = fieldLabelTwo;
        this.fieldLabelThree = fieldLabelThree;
        this.fieldLabelFour = fieldLabelFour;
        this.fieldLabelFive = fieldLabelFive;
    }

    /**
     * Inflates the layout and looks up its child views; throws if a required one is missing.
     */
    public static EditProfileBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The view is inflated detached, and the caller attaches the returned root.
        View root = inflater.inflate(2131493173, parent, false);
        // This starts at the first lookup's ID and is reassigned before each later lookup. At any
        // break it names the view that was not found.
        int missingId = 2131296826;
        // Breaking out of this labelled block skips the return and lands on the throw. The block's
        // locals go out of scope there, so only missingId, declared outside, is left to build the
        // message.
        missingView: {
            EditText inputField = (EditText) ViewBindings.findChildViewById(root, 2131296826);
            if (inputField == null) {
                break missingView;
            }
            missingId = 2131297018;
            // A lookup with no local variable only proves that the view exists, and its result is
            // dropped. The same applies to each such check below.
            if ((ImageView) ViewBindings.findChildViewById(root, 2131297018) == null) {
                break missingView;
            }
            missingId = 2131297259;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(root, 2131297259);
            if (iconView == null) {
                break missingView;
            }
            // leftPanel and rightPanel are kept, but the third LinearLayout checked after them is
            // not.
            missingId = 2131297517;
            LinearLayout leftPanel = (LinearLayout) ViewBindings.findChildViewById(root, 2131297517);
            if (leftPanel == null) {
                break missingView;
            }
            missingId = 2131297550;
            LinearLayout rightPanel = (LinearLayout) ViewBindings.findChildViewById(root, 2131297550);
            if (rightPanel == null) {
                break missingView;
            }
            missingId = 2131297617;
            if ((LinearLayout) ViewBindings.findChildViewById(root, 2131297617) == null) {
                break missingView;
            }
            missingId = 2131297888;
            if ((RelativeLayout) ViewBindings.findChildViewById(root, 2131297888) == null) {
                break missingView;
            }
            missingId = 2131298184;
            // There is no cast, so this ID passes whatever view type it belongs to.
            if (ViewBindings.findChildViewById(root, 2131298184) == null) {
                break missingView;
            }
            missingId = 2131298337;
            if ((TextView) ViewBindings.findChildViewById(root, 2131298337) == null) {
                break missingView;
            }
            missingId = 2131298358;
            if ((TextView) ViewBindings.findChildViewById(root, 2131298358) == null) {
                break missingView;
            }
            missingId = 2131298359;
            if ((TextView) ViewBindings.findChildViewById(root, 2131298359) == null) {
                break missingView;
            }
            missingId = 2131298422;
            if ((TextView) ViewBindings.findChildViewById(root, 2131298422) == null) {
                break missingView;
            }
            missingId = 2131298423;
            // fieldLabelOne and fieldLabelTwo come from consecutive IDs. The IDs just before and
            // after them are only checked for presence.
            TextView fieldLabelOne = (TextView) ViewBindings.findChildViewById(root, 2131298423);
            if (fieldLabelOne == null) {
                break missingView;
            }
            missingId = 2131298424;
            TextView fieldLabelTwo = (TextView) ViewBindings.findChildViewById(root, 2131298424);
            if (fieldLabelTwo == null) {
                break missingView;
            }
            missingId = 2131298425;
            if ((TextView) ViewBindings.findChildViewById(root, 2131298425) == null) {
                break missingView;
            }
            missingId = 2131298432;
            TextView fieldLabelThree = (TextView) ViewBindings.findChildViewById(root, 2131298432);
            if (fieldLabelThree == null) {
                break missingView;
            }
            missingId = 2131298459;
            if ((TextView) ViewBindings.findChildViewById(root, 2131298459) == null) {
                break missingView;
            }
            missingId = 2131298467;
            TextView fieldLabelFour = (TextView) ViewBindings.findChildViewById(root, 2131298467);
            if (fieldLabelFour == null) {
                break missingView;
            }
            missingId = 2131298498;
            if ((TextView) ViewBindings.findChildViewById(root, 2131298498) == null) {
                break missingView;
            }
            missingId = 2131298667;
            if ((TextView) ViewBindings.findChildViewById(root, 2131298667) == null) {
                break missingView;
            }
            missingId = 2131298674;
            if ((TextView) ViewBindings.findChildViewById(root, 2131298674) == null) {
                break missingView;
            }
            missingId = 2131298692;
            TextView fieldLabelFive = (TextView) ViewBindings.findChildViewById(root, 2131298692);
            if (fieldLabelFive == null) {
                break missingView;
            }
            missingId = 2131298726;
            if ((TextView) ViewBindings.findChildViewById(root, 2131298726) == null) {
                break missingView;
            }
            missingId = 2131298727;
            if ((TextView) ViewBindings.findChildViewById(root, 2131298727) == null) {
                break missingView;
            }
            missingId = 2131298728;
            if ((TextView) ViewBindings.findChildViewById(root, 2131298728) == null) {
                break missingView;
            }
            missingId = 2131298729;
            if ((TextView) ViewBindings.findChildViewById(root, 2131298729) == null) {
                break missingView;
            }

            // This is reached only when all twenty-six lookups succeed. The root cast throws
            // ClassCastException if the top view is not a ConstraintLayout.
            return new EditProfileBinding((ConstraintLayout) root, inputField, iconView,
                leftPanel, rightPanel, fieldLabelOne, fieldLabelTwo, fieldLabelThree,
                fieldLabelFour, fieldLabelFive);
        }
        // Example: if every lookup succeeds up to the first TextView check but 2131298337 returns
        // null, missingId is 2131298337 at the break, and the exception carries that ID's resource
        // name.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getView() {
        // Returns the same root each time. This is the view to attach or set as content.
        return root;
    }
}
