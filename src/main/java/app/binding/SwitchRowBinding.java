/*
 * Inflates a layout with one switch and binds it with the ConstraintLayout root; getView returns
 * the root.
 */
package app.binding;

import android.view.View;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import com.drarano.unify.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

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

    /**
     * Inflated unattached, so parent lends only layout params. The root is added to parent only
     * when attachToParent is set, which needs a non-null parent, and before the switch is looked
     * up.
     */
    public static SwitchRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_onvif_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SwitchRowBinding((ConstraintLayout) root,
                RequiredViews.find(root, R.id.toggle_switch));
    }
}
