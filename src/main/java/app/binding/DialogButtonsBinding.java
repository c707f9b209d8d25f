/*
 * Pairs a dialog's button row root with its confirm and cancel buttons, set once in the
 * constructor; getView returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class DialogButtonsBinding implements ViewProvider {
    public final ConstraintLayout root;
    public final Button confirmButton;
    public final Button cancelButton;
    /**
     * Both buttons share the Button type, so passing them in swapped order would still compile.
     */
    public DialogButtonsBinding(ConstraintLayout rootView, Button confirmButton, Button cancelButton) {
        this.root = rootView;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
    }
    @Override
    public View getView() {
        return root;
    }
}
