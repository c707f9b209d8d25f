package app.events

import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.util.Calendar

/**
 * Receives date picks from the calendar widget and hands them to the fragment as a Calendar.
 */
class CalendarDateListener(val fragment: CalendarFragment) : w9.s_2, w9.r_2 {

    override fun f(widget: MaterialCalendarView, date: w9.b_2) {
        val sdf = CalendarFragment.DATE_FORMAT
        // Only year, month and day are replaced below; the time of day stays at the current time.
        val calendar = Calendar.getInstance()
        val localDate = date.s
        calendar.set(Calendar.YEAR, localDate.s)
        // Calendar.MONTH counts from 0, so the value is shifted down by one: 1 becomes 0, January.
        calendar.set(Calendar.MONTH, localDate.t - 1)
        calendar.set(Calendar.DAY_OF_MONTH, localDate.u.toInt())
        fragment.selectedDate = calendar
        fragment.V0()
        fragment.onValuePos.invoke(calendar)
    }
}
