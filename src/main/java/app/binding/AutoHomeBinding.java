package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that AutoHomeFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class AutoHomeBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button button;

    public final FrameLayout flLiveView;

    public final LinearLayout llControls;

    public final Switch swtAutoHome;

    public AutoHomeBinding(ConstraintLayout rootView, Button button, FrameLayout flLiveView, LinearLayout llControls, Switch swtAutoHome) {
        this.rootLayout = rootView;
        this.button = button;
        this.flLiveView = flLiveView;
        this.llControls = llControls;
        this.swtAutoHome = swtAutoHome;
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
