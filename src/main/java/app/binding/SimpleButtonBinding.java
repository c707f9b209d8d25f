/*
 * Inflates a layout with one button and binds it with the ConstraintLayout root; getView returns
 * the root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import com.drarano.unify.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class SimpleButtonBinding implements ViewProvider {
    public final ConstraintLayout root;
    public final Button actionButton;
    public SimpleButtonBinding(ConstraintLayout rootView, Button actionButton) {
        this.root = rootView;
        this.actionButton = actionButton;
    }
    @Override
    public View getView() {
        return root;
    }

    /**
     * The root is inflated unattached, so parent only lends layout params, then added by hand if
     * attachToParent is set. That path needs a non-null parent, and the root is attached before
     * the button lookup runs.
     */
    public static SimpleButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_plan_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SimpleButtonBinding((ConstraintLayout) root,
                RequiredViews.find(root, R.id.actionButton));
    }
}
