package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Binding for a screen whose only bound child is the confirm button.
 */
public final class ConfirmBinding implements ViewProvider {
    public final ConstraintLayout rootLayout;

    public final Button confirmButton;

    /**
     * Neither argument is checked; both are kept as given.
     */
    public ConfirmBinding(ConstraintLayout rootView, Button confirmButton) {
        this.rootLayout = rootView;
        this.confirmButton = confirmButton;
    }

    @Override
    public final View getView() {
        return rootLayout;
    }

    // The first required child that is missing is named in the exception.
    public static ConfirmBinding bind(View root) {
        return new ConfirmBinding((ConstraintLayout) root,
                RequiredViews.find(root, R.id.confirmButton));
    }
}
