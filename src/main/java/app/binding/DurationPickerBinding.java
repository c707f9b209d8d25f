package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;
import com.drarano.unify.view.RoundFrameLayout;

/**
 * Views of R.layout.fragment_time_picker_2, read by DispatchLambda, PickerChangeListener, TimePickerFragment.
 */
public final class DurationPickerBinding implements ViewProvider, ViewBinding {
    public final RoundFrameLayout rootLayout;

    public final NumberPicker minutePicker;

    public final Button confirmButton;

    public final NumberPicker hourPicker;

    public DurationPickerBinding(RoundFrameLayout rootView, NumberPicker minutePicker, Button confirmButton, NumberPicker hourPicker) {
        this.rootLayout = rootView;
        this.minutePicker = minutePicker;
        this.confirmButton = confirmButton;
        this.hourPicker = hourPicker;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public RoundFrameLayout getRoot() {
        return rootLayout;
    }

    // The parent only supplies layout parameters; the caller attaches the view.
    public static DurationPickerBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return bind(inflater.inflate(R.layout.fragment_time_picker_2, parent, false));
    }

    // Looks up every child; the first one missing is named in the exception.
    private static DurationPickerBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.minute_picker;
            NumberPicker minutePicker = ViewBindings.findChildViewById(root, id);
            if (minutePicker == null) {
                break missingId;
            }
            id = R.id.confirmButton;
            Button confirmButton = ViewBindings.findChildViewById(root, id);
            if (confirmButton == null) {
                break missingId;
            }
            id = R.id.hour_picker;
            NumberPicker hourPicker = ViewBindings.findChildViewById(root, id);
            if (hourPicker == null) {
                break missingId;
            }
            return new DurationPickerBinding((RoundFrameLayout) root, minutePicker, confirmButton, hourPicker);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
