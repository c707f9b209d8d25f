package app.events

import java.util.ArrayList
import java.util.Calendar
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class DayMatcher(
    val kind: Int,
    val days: ArrayList<Calendar>
) : DayViewDecorator {

    override fun decorate(state: DayViewFacade) {
        state.setDaysDisabled(true)
    }

    // true when none of the listed days falls on the given day
    override fun shouldDecorate(day: CalendarDay): Boolean {

        // With no days listed the loop never runs and the result is true.
        for (calendar in days) {
            val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
            // Both Calendar.MONTH and CalendarDay count months from zero, so March is 2 in each.
            val month = calendar.get(Calendar.MONTH)
            val year = calendar.get(Calendar.YEAR)
            if (dayOfMonth == day.day && month == day.month && year == day.year) {
                return false
            }
        }
        return true
    }
}
