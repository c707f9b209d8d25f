/*
 * Holds the views of a time picker: hour, minute and second NumberPickers, three labels, confirm
 * and cancel buttons and a ConstraintLayout panel, under a FrameLayout root. It implements both
 * ViewProvider and the AndroidX ViewBinding interface, so getView and getRoot return the same root
 * to either kind of caller.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import androidx.viewbinding.ViewBinding;

public final class TimePickerBinding implements ViewProvider, ViewBinding {
    public final FrameLayout root;
    public final Button cancelButton;
    public final NumberPicker minutePicker;
    public final ConstraintLayout pickerPanel;
    public final TextView hourLabel;
    public final NumberPicker secondPicker;
    public final TextView minuteLabel;
    public final Button confirmButton;
    public final NumberPicker hourPicker;
    public final TextView titleLabel;
    /**
     * The three pickers come in hour, minute, second order and share a type, as do the two buttons
     * (cancel before confirm), so a misordered call compiles silently.
     */
    public TimePickerBinding(FrameLayout rootView, Button cancelButton, Button confirmButton, ConstraintLayout pickerPanel, NumberPicker hourPicker, NumberPicker minutePicker, NumberPicker secondPicker, TextView titleLabel, TextView hourLabel, TextView minuteLabel) {
        this.root = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.pickerPanel = pickerPanel;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.secondPicker = secondPicker;
        this.titleLabel = titleLabel;
        this.hourLabel = hourLabel;
        this.minuteLabel = minuteLabel;
    }
    @Override
    public View getView() {
        return root;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
