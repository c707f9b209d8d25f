package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_max_device_count, read by MaxDeviceCountFragment.
 */
public final class MaxDeviceBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final TextView currentMaxDeviceText;

    public final TextView upperMaxDeviceText;

    public final Button primaryButton;

    public final TextView secondaryText;

    public MaxDeviceBinding(ConstraintLayout rootView, TextView currentMaxDeviceText, TextView upperMaxDeviceText, Button primaryButton, TextView secondaryText) {
        this.rootLayout = rootView;
        this.currentMaxDeviceText = currentMaxDeviceText;
        this.upperMaxDeviceText = upperMaxDeviceText;
        this.primaryButton = primaryButton;
        this.secondaryText = secondaryText;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static MaxDeviceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_max_device_count, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static MaxDeviceBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.current_max_device_text;
            TextView currentMaxDeviceText = ViewBindings.findChildViewById(root, id);
            if (currentMaxDeviceText == null) {
                break missingId;
            }
            id = R.id.upper_max_device_text;
            TextView upperMaxDeviceText = ViewBindings.findChildViewById(root, id);
            if (upperMaxDeviceText == null) {
                break missingId;
            }
            id = R.id.primary_button;
            Button primaryButton = ViewBindings.findChildViewById(root, id);
            if (primaryButton == null) {
                break missingId;
            }
            id = R.id.secondary_text;
            TextView secondaryText = ViewBindings.findChildViewById(root, id);
            if (secondaryText == null) {
                break missingId;
            }
            return new MaxDeviceBinding((ConstraintLayout) root, currentMaxDeviceText, upperMaxDeviceText, primaryButton, secondaryText);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
