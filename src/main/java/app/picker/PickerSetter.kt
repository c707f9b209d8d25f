package app.picker

import app.binding.DurationPickerBinding

/**
 * Puts a time split by AppUtils.formatTimeValue into the duration picker (kind 1: the time picker
 * dialog): the hour and minute wheels take the hour and minute parts.
 */
class PickerSetter(private val binding: DurationPickerBinding, private val kind: Int) : (Int, Int, Int) -> Unit {
    override fun invoke(hour: Int, minute: Int, second: Int) {
        binding.hourPicker.value = hour
        binding.minutePicker.value = minute
    }
}
