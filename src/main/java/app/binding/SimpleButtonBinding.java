package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

/**
 * A ConstraintLayout root with a single button, stored without null checks.
 */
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
}
