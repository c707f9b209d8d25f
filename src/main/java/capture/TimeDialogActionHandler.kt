/*
 * Handles the time dialog's actions by kind. Kinds 0 and 1 load the start or end time into the
 * pickers and set amPmSelected to true or false. Kind 2 reports both strings to timeListener and
 * closes the dialog, and every other kind just closes it.
 */
package capture

import app.media.AppUtils

class TimeDialogActionHandler(private val dialog: TimePickerFragment, private val kind: Int) : Function1<Any?, Unit> {
	override fun invoke(arg: Any?) {
		when(kind) {
			0 -> {
				dialog.amPmSelected = true
				val time = dialog.startTime
				if (time != null) {
					TimePickerFragment.applyTime(dialog, time)
				}
			}
			1 -> {
				dialog.amPmSelected = false
				val time = dialog.endTime
				if (time != null) {
					TimePickerFragment.applyTime(dialog, time)
				}
			}
			2 -> {
				val timeListener = dialog.timeListener
				if (timeListener != null) {
					// When a listener is set, both startTime and endTime must be non-null here, or
					// the !! throws before dismiss.
					val startTimeStr = dialog.startTime!!
					val startTime = AppUtils.parseTimeString(startTimeStr, dialog.is24HourFormat())
					val endTimeStr = dialog.endTime!!
					val endTime = AppUtils.parseTimeString(endTimeStr, dialog.is24HourFormat())
					timeListener.invoke(startTimeStr, endTimeStr)
				}
				// The dialog closes whether or not a listener was set.
				dialog.dismiss()
			}
			else -> dialog.dismiss()
		}
	}
}
