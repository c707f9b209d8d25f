/*
 * Inflates a layout holding a button and a text label and binds them, with the root, into final
 * fields; getView returns that root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import com.drarano.unify.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class ItemActionBinding implements ViewProvider {
    public final ConstraintLayout root;
    public final Button actionButton;
    public final TextView labelText;
    public ItemActionBinding(ConstraintLayout rootView, Button actionButton, TextView labelText) {
        this.root = rootView;
        this.actionButton = actionButton;
        this.labelText = labelText;
    }
    @Override
    public View getView() {
        return root;
    }

    /**
     * parent supplies layout params while attachToRoot is false. The root is then added only if
     * attachToParent is set, which needs a non-null parent. Children are looked up in argument
     * order, button first.
     */
    public static ItemActionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_welbenor_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemActionBinding((ConstraintLayout) root,
                RequiredViews.find(root, R.id.actionButton),
                RequiredViews.find(root, R.id.labelText));
    }
}
