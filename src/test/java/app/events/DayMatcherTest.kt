package app.events

import com.prolificinteractive.materialcalendarview.CalendarDay
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class DayMatcherTest {
    @Test
    fun onlyDaysWithoutEventsAreDisabled() {
        val eventDay = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 3, 18, 30) }
        val matcher = DayMatcher(0, arrayListOf(eventDay))

        val disabled = listOf(CalendarDay.from(2026, Calendar.MARCH, 3), CalendarDay.from(2026, Calendar.MARCH, 4),
            CalendarDay.from(2026, Calendar.APRIL, 3), CalendarDay.from(2025, Calendar.MARCH, 3)).map { matcher.shouldDecorate(it) }

        assertEquals(listOf(false, true, true, true), disabled)
    }
}
