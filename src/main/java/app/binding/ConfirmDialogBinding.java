/*
 * Inflates a confirmation layout and binds its button and message text to final fields, with the
 * ConstraintLayout root as the exposed view.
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

public final class ConfirmDialogBinding implements ViewProvider {
    public final ConstraintLayout root;

    public final Button confirmButton;
    public final TextView messageText;

    public ConfirmDialogBinding(ConstraintLayout root, Button confirmButton,
            TextView messageText) {
        this.root = root;
        this.confirmButton = confirmButton;
        this.messageText = messageText;
    }

    @Override
    public View getView() {
        return root;
    }

    public static ConfirmDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached. It is added to parent only when attachToParent is true,
        // and then parent must not be null because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_setup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Arguments follow constructor order: the button first, then the message text.
        return new ConfirmDialogBinding((ConstraintLayout) root,
                RequiredViews.find(root, R.id.confirmButton),
                RequiredViews.find(root, R.id.message_text));
    }
}
