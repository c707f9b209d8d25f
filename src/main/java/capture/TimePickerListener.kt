/*
 * Rebuilds a UiTime whenever one of the three pickers changes and passes it to updateTime. The
 * changed picker's newVal fills its own field, and the other two fields come from the current
 * values in the binding.
 */
package capture

import android.widget.NumberPicker
import app.binding.TimePickerBinding
import app.media.UiTime

class TimePickerListener(
	private val dialog: TimePickerFragment, 
	private val ampmLabels: Array<String>, 
	private val updateTime: Function1<UiTime, Any?>, 
	private val kind: Int) : NumberPicker.OnValueChangeListener {
	override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
		when(kind) {
			0 -> {
				val binding = dialog.binding as TimePickerBinding
				val hour = newVal
				// Each step of secondPicker is five minutes, so a value of 3 gives 15.
				val minute = binding.secondPicker.value * 5
				// In 24-hour format amPm is null. Otherwise it is the label at index
				// binding.hourPicker.value.
				val amPm = if (!dialog.is24HourFormat()) ampmLabels[binding.hourPicker.value] else null
				updateTime.invoke(UiTime(amPm, hour, minute))
			}
			1 -> {
				val binding = dialog.binding as TimePickerBinding
				val hour = binding.minutePicker.value
				val minute = newVal * 5
				val amPm = if (!dialog.is24HourFormat()) ampmLabels[binding.hourPicker.value] else null
				updateTime.invoke(UiTime(amPm, hour, minute))
			}
			else -> {
				val binding = dialog.binding as TimePickerBinding
				val hour = binding.minutePicker.value
				val minute = binding.secondPicker.value * 5
				// Here newVal itself indexes ampmLabels.
				val amPm = if (!dialog.is24HourFormat()) ampmLabels[newVal] else null
				updateTime.invoke(UiTime(amPm, hour, minute))
			}
		}
	}
}
