package app.time

import java.util.Calendar
import java.util.Date

/**
 * Day arithmetic of the event lists, calendars and playback screens, in the device's time zone.
 * A day runs from its first millisecond (00:00:00.000) to its last (23:59:59.999).
 */
object TimeUtils {
    @JvmStatic
    fun startOfDay(millis: Long): Long = Calendar.getInstance().apply {
        timeInMillis = millis
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @JvmStatic
    fun endOfDay(millis: Long): Long = Calendar.getInstance().apply {
        timeInMillis = startOfDay(millis)
        add(Calendar.DAY_OF_MONTH, 1)
    }.timeInMillis - 1

    @JvmStatic fun dayStart(millis: Long): Long = startOfDay(millis)
    @JvmStatic fun dayEnd(millis: Long): Long = endOfDay(millis)
    @JvmStatic fun rangeStart(millis: Long): Long = startOfDay(millis)
    @JvmStatic fun rangeEnd(millis: Long): Long = endOfDay(millis)
    @JvmStatic fun dayStartMillis(date: Date): Long = startOfDay(date.time)
    @JvmStatic fun dayEndMillis(date: Date): Long = endOfDay(date.time)
    @JvmStatic fun startOfDayMillis(date: Date): Long = startOfDay(date.time)
    @JvmStatic fun endOfDayMillis(date: Date): Long = endOfDay(date.time)

    /** The day that holds date, as the start of that day: equal for two dates of the same day. */
    @JvmStatic fun dayOf(date: Date): Long = startOfDay(date.time)

    /** The day that holds date as yyyyMMdd, e.g. 20240131. */
    @JvmStatic
    fun dayKey(date: Date): Int {
        val calendar = Calendar.getInstance().apply { time = date }
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH)
    }

    @JvmStatic fun isToday(date: Date): Boolean = dayOf(date) == startOfDay(System.currentTimeMillis())

    @JvmStatic fun isSameDay(first: Date, second: Date): Boolean = dayOf(first) == dayOf(second)

    /** The first and the last millisecond of the day of date, the range of that day's events. */
    @JvmStatic fun eventStamp(date: Date): Long = startOfDay(date.time)
    @JvmStatic fun lastSecond(date: Date): Long = endOfDay(date.time)

    /**
     * The start of the minute that holds millis, as the continuous-recording timeline steps by
     * minutes: 3_725_400 ms gives 3_720_000.
     */
    @JvmStatic fun normalizeTimestamp(millis: Long): Long = millis - Math.floorMod(millis, 60_000L)
    @JvmStatic fun adjustTimestamp(millis: Long): Long = normalizeTimestamp(millis)
}
