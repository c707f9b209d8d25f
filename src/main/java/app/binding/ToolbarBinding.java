/*
 * Inflates one layout and binds a back ImageButton, a title, five RelativeLayout items and five
 * labels to public final fields, with getView returning the root. Unlike the other inflating
 * bindings here, the root is cast to RelativeLayout instead of ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.ViewProvider;
import com.drarano.unify.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class ToolbarBinding implements ViewProvider {
    public final RelativeLayout root;

    public final ImageButton backButton;
    public final TextView titleText;
    public final RelativeLayout itemOne;
    public final RelativeLayout itemTwo;
    public final RelativeLayout itemThree;
    public final RelativeLayout itemFour;
    public final RelativeLayout itemFive;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    public final TextView labelFour;
    public final TextView labelFive;

    public ToolbarBinding(RelativeLayout root, ImageButton backButton, TextView titleText,
            RelativeLayout itemOne, RelativeLayout itemTwo, RelativeLayout itemThree,
            RelativeLayout itemFour, RelativeLayout itemFive, TextView labelOne,
            TextView labelTwo, TextView labelThree, TextView labelFour, TextView labelFive) {
        this.root = root;
        this.backButton = backButton;
        this.titleText = titleText;
        this.itemOne = itemOne;
        this.itemTwo = itemTwo;
        this.itemThree = itemThree;
        this.itemFour = itemFour;
        this.itemFive = itemFive;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
    }

    @Override
    public View getView() {
        return root;
    }

    public static ToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and added to parent below only when attachToParent is
        // true. In that case parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_oauth_sign_in, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root cast throws ClassCastException if the layout's top view is not a
        // RelativeLayout. The item and label IDs are passed one to five in the same order as the
        // itemOne to itemFive and labelOne to labelFive parameters.
        return new ToolbarBinding((RelativeLayout) root,
                RequiredViews.find(root, R.id.backButton),
                RequiredViews.find(root, R.id.titleText),
                RequiredViews.find(root, R.id.item_one),
                RequiredViews.find(root, R.id.item_two),
                RequiredViews.find(root, R.id.item_three),
                RequiredViews.find(root, R.id.item_four),
                RequiredViews.find(root, R.id.item_five),
                RequiredViews.find(root, R.id.labelOne),
                RequiredViews.find(root, R.id.labelTwo),
                RequiredViews.find(root, R.id.labelThree),
                RequiredViews.find(root, R.id.labelFour),
                RequiredViews.find(root, R.id.labelFive));
    }
}
