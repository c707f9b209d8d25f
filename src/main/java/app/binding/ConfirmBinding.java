package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Binding of the Welbenor cancel page (its confirm button) and of the setup confirm page (logo,
 * exit and retry, retry being its confirm button).
 */
public final class ConfirmBinding implements ViewProvider {
    public final ConstraintLayout rootLayout;

    public final Button confirmButton;

    /** The setup confirm page's logo, exit and retry buttons; null in the cancel page's binding. */
    public final ImageView logo;

    public final Button exitButton;

    public final Button retryButton;

    /**
     * Neither argument is checked; both are kept as given.
     */
    public ConfirmBinding(ConstraintLayout rootView, Button confirmButton) {
        this.rootLayout = rootView;
        this.confirmButton = confirmButton;
        this.logo = null;
        this.exitButton = null;
        this.retryButton = null;
    }

    /**
     * The setup confirm page (R.layout.confirm_layout): retry is its confirming button.
     */
    public ConfirmBinding(ConstraintLayout rootView, ImageView logo, Button exitButton, Button retryButton) {
        this.rootLayout = rootView;
        this.confirmButton = retryButton;
        this.logo = logo;
        this.exitButton = exitButton;
        this.retryButton = retryButton;
    }

    @Override
    public final View getView() {
        return rootLayout;
    }

    // The first required child that is missing is named in the exception.
    public static ConfirmBinding bind(View root) {
        return new ConfirmBinding((ConstraintLayout) root,
                RequiredViews.find(root, R.id.logo),
                RequiredViews.find(root, R.id.exit_button),
                RequiredViews.find(root, R.id.retry_button));
    }
}
