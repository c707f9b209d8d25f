/*
 * Applies a time string chosen for one schedule cell. It writes the value into the cell held by a
 * shared Ref, updates that row's start or stop label and shows or hides its overnight marker.
 */
package app.rule

import app.ralvalix.ItemViewHolder
import app.media.AppUtils
import kotlin.jvm.internal.Ref

class CellTextChangeHandler(
    private val sharedField: Ref.ObjectRef<ScheduleTimeCellData>,
    private val binding: ItemViewHolder,
    private val sheet: SchedulePickerDialog,
    private val mode: Int
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        when (mode) {
            0 -> {
                sharedField.element.mStopTime = it
                binding.subtitle?.setText(AppUtils.formatTime12(AppUtils.parseTimeString(it, sheet.use24HourFormat())))
                // The overnight check runs after the new time is stored, so it sees the updated
                // range, for example a start after the stop.
                AppUtils.setViewVisible(binding.extra, ScheduleTimeHelper.isOvernightRange(sharedField.element))
            }

            else -> {
                sharedField.element.mStartTime = it
                binding.title?.setText(AppUtils.formatTime12(AppUtils.parseTimeString(it, sheet.use24HourFormat())))
                AppUtils.setViewVisible(binding.extra, ScheduleTimeHelper.isOvernightRange(sharedField.element))
            }
        }
    }
}
