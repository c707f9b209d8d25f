package app.schedule

import org.junit.Assert.assertEquals
import org.junit.Test

/** The weekly schedule's time-range rules: merging, every-day ranges, invalid batches, removal. */
class ScheduleDataTest {
    private fun ScheduleData.day(index: Int) = getDayEntries(index)!!.map { "${it.startTime}-${it.stopTime}" }

    @Test
    fun touchingAndOverlappingRangesMergeAndDayZeroMeansEveryDay() {
        val data = ScheduleData()
        data.addRange(1, "900", "1000")
        data.addRange(1, "1000", "1100")
        data.addRange(1, "1300", "2400")
        data.addRange(1, "1030", "1200")
        assertEquals(listOf("0900-1200", "1300-2400"), data.day(1))

        data.addRange(0, "0100", "0200")
        assertEquals(listOf("0100-0200", "0900-1200", "1300-2400"), data.day(1))
        assertEquals(listOf("0100-0200"), data.day(7))
        // Reversed and out-of-range times are dropped.
        data.addRange(2, "1200", "1100")
        data.addRange(2, "2500", "2600")
        assertEquals(9, data.countEntries())
    }

    @Test
    fun oneInvalidEntryDropsTheWholeBatchAndRemovalNeedsTheExactTimes() {
        val data = ScheduleData()
        data.distributeEntries(arrayListOf(DayEntry(3, "0800", "0900"), DayEntry(4, "1000", "0900")))
        assertEquals(0, data.countEntries())

        data.distributeEntries(arrayListOf(DayEntry(3, "0800", "0900"), DayEntry(5, "2000", "2200")))
        assertEquals(listOf("0800-0900"), data.day(3))
        assertEquals(listOf("2000-2200"), data.day(5))

        data.removeRange(3, "800", "900")
        assertEquals(2, data.countEntries())
        data.removeRange(3, "0800", "0900")
        assertEquals(emptyList<String>(), data.day(3))
    }
}
