package app.events

import java.util.ArrayList
import java.util.Calendar
import app.calendar2.b_2
import app.calendar2.i_2

class DayMatcher(
    val kind: Int,
    val days: ArrayList<Calendar>
) {

    fun select(state: i_2) {
        state.e = true
        state.a = true
    }

    // true when none of the listed days falls on the given day
    fun containsDay(day: b_2): Boolean {

        val s = day.s

        // With no days listed the loop never runs and the result is true.
        for (calendar in days) {
            val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
            // Calendar.MONTH counts from zero, so March is 2 and becomes 3 before the comparison
            // with s.t.
            val month = calendar.get(Calendar.MONTH) + 1
            val year = calendar.get(Calendar.YEAR)
            if (dayOfMonth == s.u && month == s.t && year == s.s) {
                return false
            }
        }
        return true
    }
}
