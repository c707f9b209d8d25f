package app.rule

import android.widget.NumberPicker
import app.media.UiTime
import app.media.AppUtils.formatTime24
import kotlin.jvm.internal.Ref

/**
 * A [android.widget.NumberPicker.OnValueChangeListener] that assembles a [UiTime]
 * from the three Hour/Minute/Ampm picker values, the changed value comes in as [newVal].
 */
internal class SchedulePickerListener(
    private val hourPicker: Ref.ObjectRef<NumberPicker?>,
    private val minutePicker: Ref.ObjectRef<NumberPicker?>,
    private val dialogViewController: SchedulePickerDialog,
    private val ampmValues: Array<String>,
    private val meridiemPicker: Ref.ObjectRef<NumberPicker?>,
    private val updateTime: (String) -> Unit,
    private val cellData: ScheduleTimeCellData,
    private val index: Int
) : NumberPicker.OnValueChangeListener {

    /**
     * The changed picker's value arrives as newVal; the other two pickers are read through the
     * shared refs, which must be filled before any change fires.
     */
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        // Minute pickers hold slot numbers 0..11, so slot 7 gives 7 * 5 = 35 minutes.
        val time = when (index) {
            // Hour picker changed — take the fresh hour from [newVal], minutes and ampm
            // are read from the other pickers
            0 -> UiTime(
                amOrPm = if (!dialogViewController.isTwentyFourHour())
                    ampmValues[meridiemPicker.element!!.value] else null,
                hour = newVal,
                minutes = minutePicker.element!!.value * 5
            )
            // Minute picker changed — take the fresh minute (slot * 5), hour and ampm
            // are read from the other pickers
            1 -> UiTime(
                amOrPm = if (!dialogViewController.isTwentyFourHour())
                    ampmValues[meridiemPicker.element!!.value] else null,
                hour = hourPicker.element!!.value,
                minutes = newVal * 5
            )
            // AM/PM picker changed — take the fresh ampm, hour and minutes are read from
            // the other pickers
            else -> UiTime(
                amOrPm = if (!dialogViewController.isTwentyFourHour()) ampmValues[newVal] else null,
                hour = hourPicker.element!!.value,
                minutes = minutePicker.element!!.value * 5
            )
        }

        // Report the new time string through [updateTime], then store it as the start
        // or stop time of a copy of the cell.
        updateTime(time.formatTime24())

        // The edited times go to the copy handed to updateCell; cellData itself is never assigned
        // here.
        val copy = cellData.copy()

        // A cell that is neither start nor stop still reaches updateCell, unchanged.
        if (cellData.isCheckStart) {
            copy.mStartTime = time.formatTime24()
        } else if (cellData.isCheckStop) {
            copy.mStopTime = time.formatTime24()
        }
        dialogViewController.updateCell(copy)
    }
}
