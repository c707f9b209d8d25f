package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_duration_picker, read by DurationPickerFragment.
 */
public final class DurationPickerBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final TextView titleView;

    public final NumberPicker hourPicker;

    public final NumberPicker npMinutes;

    public final Button confirmButton;

    public DurationPickerBinding(ConstraintLayout rootView, TextView titleView, NumberPicker hourPicker, NumberPicker npMinutes, Button confirmButton) {
        this.rootLayout = rootView;
        this.titleView = titleView;
        this.hourPicker = hourPicker;
        this.npMinutes = npMinutes;
        this.confirmButton = confirmButton;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static DurationPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_duration_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static DurationPickerBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.titleView;
            TextView titleView = ViewBindings.findChildViewById(root, id);
            if (titleView == null) {
                break missingId;
            }
            id = R.id.hour_picker;
            NumberPicker hourPicker = ViewBindings.findChildViewById(root, id);
            if (hourPicker == null) {
                break missingId;
            }
            id = R.id.np_minutes;
            NumberPicker npMinutes = ViewBindings.findChildViewById(root, id);
            if (npMinutes == null) {
                break missingId;
            }
            id = R.id.confirmButton;
            Button confirmButton = ViewBindings.findChildViewById(root, id);
            if (confirmButton == null) {
                break missingId;
            }
            return new DurationPickerBinding((ConstraintLayout) root, titleView, hourPicker, npMinutes, confirmButton);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
