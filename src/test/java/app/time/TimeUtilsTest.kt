package app.time

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar
import java.util.Date

class TimeUtilsTest {
    private fun at(year: Int, month: Int, day: Int, hour: Int, minute: Int): Long =
        Calendar.getInstance().apply { clear(); set(year, month - 1, day, hour, minute) }.timeInMillis

    @Test
    fun dayRangeRunsFromMidnightToItsLastMillisecond() {
        val noon = at(2024, 1, 31, 12, 30)
        assertEquals(at(2024, 1, 31, 0, 0), TimeUtils.startOfDay(noon))
        assertEquals(at(2024, 2, 1, 0, 0) - 1, TimeUtils.endOfDay(noon))
        assertEquals(TimeUtils.endOfDay(noon), TimeUtils.endOfDay(TimeUtils.endOfDay(noon)))
        assertEquals(20240131, TimeUtils.dayKey(Date(noon)))
        assertEquals(TimeUtils.dayOf(Date(at(2024, 1, 31, 0, 0))), TimeUtils.dayOf(Date(noon)))
        assertNotEquals(TimeUtils.dayKey(Date(noon)), TimeUtils.dayKey(Date(TimeUtils.endOfDay(noon) + 1)))
    }

    @Test
    fun todayIsDecidedByTheDayNotTheTime() {
        assertTrue(TimeUtils.isToday(Date(TimeUtils.startOfDay(System.currentTimeMillis()))))
        assertFalse(TimeUtils.isToday(Date(TimeUtils.startOfDay(System.currentTimeMillis()) - 1)))
    }
}
