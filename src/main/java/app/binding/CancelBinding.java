/*
 * Holds a screen's root constraint layout together with its cancel button. getView hands back the
 * root, so attaching it places the whole screen, button included.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class CancelBinding implements ViewProvider {
    public final ConstraintLayout rootLayout;

    public final Button cancelButton;

    public CancelBinding(ConstraintLayout rootView, Button cancelButton) {
        this.rootLayout = rootView;
        this.cancelButton = cancelButton;
    }

    @Override
    public final View getView() {
        return rootLayout;
    }

}
