/*
 * Enables the confirm button only while the chosen duration is non-zero, combining the changed
 * picker's new value with the other picker's current value.
 */
package app.dialog

import android.widget.NumberPicker
import android.widget.TextView
import app.binding.DurationPickerBinding
import app.media.AppUtils

/**
 * A pickerIndex of 0 means the hour picker; any other value is treated as the minute picker.
 */
class PickerChangeListener(val binding: DurationPickerBinding, val pickerIndex: Int) : NumberPicker.OnValueChangeListener {
    override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
        when (pickerIndex) {
            0 -> {
                // For example, hours set to 0 with minutes at 15 keeps confirm enabled, while 0
                // and 0 disables it.
                val isEnabled = newVal != 0 || (binding.minutePicker as NumberPicker).value != 0
                AppUtils.setViewEnabled(binding.confirmButton as TextView, isEnabled)
            }
            else -> {
                val isEnabled = newVal != 0 || (binding.hourPicker as NumberPicker).value != 0
                AppUtils.setViewEnabled(binding.confirmButton as TextView, isEnabled)
            }
        }
    }
}
