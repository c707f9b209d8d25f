package app.binding;

import android.view.View;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

/**
 * A ConstraintLayout root holding one android.widget.Switch, stored as given.
 */
public final class SwitchRowBinding implements ViewProvider {
    public final ConstraintLayout root;
    public final Switch toggleSwitch;
    public SwitchRowBinding(ConstraintLayout rootView, Switch toggleSwitch) {
        this.root = rootView;
        this.toggleSwitch = toggleSwitch;
    }
    @Override
    public View getView() {
        return root;
    }
}
