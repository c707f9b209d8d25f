/*
 * Converts schedule cells between stored time strings and the picker UI. isOvernightRange compares
 * a cell's start and stop as minutes of day. bindTimeCell fills the hour, minute and AM/PM
 * NumberPickers from a cell's start or stop time. It attaches three SchedulePickerListener
 * instances that share those pickers through Ref holders, so a change on any picker rebuilds the
 * full time and pushes an updated cell copy to the dialog. toCellList flattens a UiSchedule's
 * rules into DayEntry items with colon-free times.
 */
package app.rule

import android.view.View
import android.widget.NumberPicker
import app.media.AppUtils
import app.media.AppUtils.toMinutesOfDay
import app.schedule.DayEntry
import com.drarano.unify.R
import com.drarano.unify.model.UiSchedule
import java.text.DateFormatSymbols
import java.util.Locale
import kotlin.jvm.internal.Ref

internal object ScheduleTimeHelper {
    /**
     * Returns true when the start is at or after the stop, e.g. 2200 to 0600 gives 1320 >= 360, so
     * the range crosses midnight.
     */
    fun isOvernightRange(cell: ScheduleTimeCellData): Boolean {
        val start = AppUtils.parseTimeString(cell.startTime, false).toMinutesOfDay(false)
        val end = AppUtils.parseTimeString(cell.stopTime, false).toMinutesOfDay(true)

        // A 0-to-0 range is rewritten in place to stop at 2400 and counted as same-day, so callers
        // see the cell's stopTime change as a side effect.
        if (start == 0 && end == 0 && start == end) {
            cell.stopTime = "2400"
            return false
        }
        return start >= end
    }

    fun bindTimeCell(
        data: ScheduleTimeCellData,
        view: View,
        controller: SchedulePickerDialog,
        updateTime: (String) -> Unit
    ) {
        // Only the active half of the cell is bound; a cell that is neither start nor stop returns
        // early and leaves the pickers and their listeners untouched.
        val timeStr = when {
            data.isCheckStart -> data.mStartTime
            data.isCheckStop -> data.mStopTime
            else -> return  // not a start or stop cell — nothing to bind
        }
        val ampm = arrayOf("AM", "PM")
        // Twelve labels 00, 05 … 55, so a minute picker index is minutes / 5 and the listeners
        // multiply the index back by 5.
        val minutes = arrayOf("00") + (5..55 step 5).map { "%02d".format(Locale.US, it) }
        val minutePickerRef = Ref.ObjectRef<NumberPicker?>().apply {
            element = view.findViewById(R.id.numberpickerMinute)
        }
        val hourPickerRef = Ref.ObjectRef<NumberPicker?>().apply {
            element = view.findViewById(R.id.numberpickerHour)
        }
        val ampmPickerRef = Ref.ObjectRef<NumberPicker?>().apply {
            element = view.findViewById(R.id.numberpickerDayPartition)
        }

        hourPickerRef.element?.setFormatter(TimePickerFormatter(0))
        minutePickerRef.element?.setFormatter(TimePickerFormatter(1))

        // 24-hour mode hides the AM/PM picker, while 12-hour mode limits hours to 1–12 with AM and
        // PM at indices 0 and 1.
        if (controller.isTwentyFourHour()) {
            minutePickerRef.element?.minValue = 0
            hourPickerRef.element?.maxValue = 23
            AppUtils.hideView(ampmPickerRef.element)
        } else {
            hourPickerRef.element?.minValue = 1
            hourPickerRef.element?.maxValue = 12
            ampmPickerRef.element?.maxValue = 1
            ampmPickerRef.element?.displayedValues = ampm
        }

        minutePickerRef.element?.maxValue = minutes.size - 1
        minutePickerRef.element?.minValue = 0
        minutePickerRef.element?.displayedValues = minutes
        DateFormatSymbols.getInstance(Locale.getDefault()).weekdays.let { days ->
            days[0] = days[7]
        }
        val time = AppUtils.parseTimeString(timeStr, controller.isTwentyFourHour())
        hourPickerRef.element?.value = time.hour ?: 0
        // Minutes map to their five-minute slot by integer division, so 35 gives slot 7 and 37
        // also gives slot 7.
        minutePickerRef.element?.value = (time.minutes ?: 0) / 5
        ampmPickerRef.element?.value = ampm.indexOf(time.amOrPm)

        // Each picker's listener reassembles the full UiTime from all three pickers
        hourPickerRef.element?.setOnValueChangedListener(
            SchedulePickerListener(
                hourPickerRef,
                minutePickerRef,
                controller,
                ampm,
                ampmPickerRef,
                updateTime,
                data,
                index = 0
            )
        )
        // The index tells each listener which picker's newVal is the fresh value: 0 is hour, 1 is
        // minute and 2 is AM/PM; the other two values are read live from the shared Refs.
        minutePickerRef.element?.setOnValueChangedListener(
            SchedulePickerListener(
                hourPickerRef,
                minutePickerRef,
                controller,
                ampm,
                ampmPickerRef,
                updateTime,
                data,
                index = 1
            )
        )

        ampmPickerRef.element?.setOnValueChangedListener(
            SchedulePickerListener(
                hourPickerRef,
                minutePickerRef,
                controller,
                ampm,
                ampmPickerRef,
                updateTime,
                data,
                index = 2
            )
        )
    }

    /** toCellList under the name the schedule profile reads a schedule's cells by. */
    fun parseSchedule(schedule: UiSchedule?): ArrayList<DayEntry> = toCellList(schedule)

    /**
     * A null schedule gives an empty list; otherwise each rule adds one entry per day name in its
     * startDate, in rule order.
     */
    fun toCellList(schedule: UiSchedule?): ArrayList<DayEntry> {
        val result = arrayListOf<DayEntry>()

        if (schedule == null) {
            return result
        }

        for (j in schedule.rules.indices) {
            for (day in schedule.rules[j]!!.startDate) {
                // Monday is 1 through Sunday 7; unknown names give 0
                val dayOfWeek = when (day) {
                    "SUN" -> 7
                    "MON" -> 1
                    "TUE" -> 2
                    "WED" -> 3
                    "THU" -> 4
                    "FRI" -> 5
                    "SAT" -> 6
                    else -> 0
                }
                // When the rule's start and end days match, the entry carries the rule's own
                // times. Otherwise it runs from the rule's start time to 2400.
                if (schedule.rules[j]!!.startDate == schedule.rules[j]?.endDate) {
                    // Colons are removed so "08:30" becomes "0830", the same four-digit form as
                    // the "2400" stop used when the start and end days differ.
                    val start = schedule.rules[j]!!.startTime.replace(":", "")
                    val stop = schedule.rules[j]!!.endTime.replace(":", "")
                    val entry = DayEntry(dayOfWeek, startTime = start, stopTime = stop)
                    result.add(entry)
                } else {
                    val start = schedule.rules[j]!!.startTime.replace(":", "")
                    val entry = DayEntry(dayOfWeek, startTime = start, stopTime = "2400")
                    result.add(entry)
                }
            }

        }
        return result
    }

}
