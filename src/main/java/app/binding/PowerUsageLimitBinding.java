package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * The power usage limit page: its switch and the limit's field.
 */
public final class PowerUsageLimitBinding implements ViewProvider {
    public final ConstraintLayout root;
    public final Switch enableSwitch;
    public final EditText limitInput;

    public PowerUsageLimitBinding(ConstraintLayout root, Switch enableSwitch, EditText limitInput) {
        this.root = root;
        this.enableSwitch = enableSwitch;
        this.limitInput = limitInput;
    }

    @Override
    public View getView() {
        return root;
    }

    public static PowerUsageLimitBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.fragment_power_usage_limit, parent, false);
        return new PowerUsageLimitBinding((ConstraintLayout) root,
                RequiredViews.find(root, R.id.enable_switch),
                RequiredViews.find(root, R.id.limit_input));
    }
}
