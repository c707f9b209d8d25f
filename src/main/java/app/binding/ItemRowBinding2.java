/*
 * Binds a row layout of four labels inside a LinearLayout and records an integer view type
 * alongside them. inflate builds the layout, optionally adds it to the parent, and resolves each
 * label through RequiredViews.find by its ID.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.ViewProvider;
import com.drarano.unify.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class ItemRowBinding2 implements ViewProvider {

    public final int viewType;

    public final LinearLayout rootLayout;

    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    public final TextView labelFour;

    public ItemRowBinding2(LinearLayout rootLayout,
                           TextView labelOne,
                           TextView labelTwo,
                           TextView labelThree,
                           TextView labelFour,
                           int viewType) {

        this.viewType = viewType;
        this.rootLayout = rootLayout;

        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
    }

    @Override
    public View getView() {
        // Every branch returns rootLayout, so the view type has no effect on which view comes
        // back.
        switch (viewType) {
            case 0:
                return rootLayout;
            case 1:
                return rootLayout;
            default:
                return rootLayout;
        }
    }

    public static ItemRowBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, then adds the root itself when attachToParent is true. In
        // that case parent must be non-null, or addView is called on null.
        View root = inflater.inflate(R.layout.contact_options_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The inflated root is cast to LinearLayout, and bindings made by inflate always get view
        // type 0.
        return new ItemRowBinding2((LinearLayout) root,
                RequiredViews.find(root, R.id.labelOne),
                RequiredViews.find(root, R.id.labelTwo),
                RequiredViews.find(root, R.id.labelThree),
                RequiredViews.find(root, R.id.labelFour),
                0);
    }
}
