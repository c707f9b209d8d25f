package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that ConfirmPageFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class SingleActionBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button actionButton;

    public SingleActionBinding(ConstraintLayout rootView, Button actionButton) {
        this.rootLayout = rootView;
        this.actionButton = actionButton;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
