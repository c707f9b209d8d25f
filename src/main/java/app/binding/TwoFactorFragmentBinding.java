package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that TwoFactorAuthFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class TwoFactorFragmentBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button btnRetry;

    public final ImageView btnCancel;

    public final TextView tvTimer;

    public final TextView tvHint;

    public final TextView btnOptions;

    public TwoFactorFragmentBinding(ConstraintLayout rootView, Button btnRetry, ImageView btnCancel, TextView tvTimer, TextView tvHint, TextView btnOptions) {
        this.rootLayout = rootView;
        this.btnRetry = btnRetry;
        this.btnCancel = btnCancel;
        this.tvTimer = tvTimer;
        this.tvHint = tvHint;
        this.btnOptions = btnOptions;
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
