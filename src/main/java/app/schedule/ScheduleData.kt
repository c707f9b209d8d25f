/*
 * Keeps a week of time ranges as per-day lists of DayEntry holding four-digit HHMM start and stop
 * strings. Input times pass through parseTime into minutes since midnight. Both insertion paths,
 * addRange and distributeEntries, end in mergeDayRanges, which unions the new minutes with the
 * day's entries so that overlapping or touching ranges become one entry. The seven lists are
 * created in init and are mostly edited in place, but removeRange swaps in a new list.
 */
package app.schedule

import java.util.Locale

class ScheduleData {

    companion object {
        /**
         * Zero-pads the number to HHMM, so "930" becomes "0930" and gives 570. Hours above 24,
         * minutes above 59, totals past 1440 ("2400") or more than four digits give -1, and
         * non-numeric text throws NumberFormatException.
         */
        @JvmStatic fun parseTime(time: String): Int {
            val s = String.format(Locale.US, "%04d", time.toInt())
            var result = -1
            if (s.length == 4) {
                val hour = s.substring(0, 2).toInt()
                val minute = s.substring(2, 4).toInt()
                if (hour in 0..24 && minute in 0..59 && hour * 60 + minute <= 24 * 60) {
                    result = hour * 60 + minute
                }
            }
            if (result < 0) return -1
            if (result % 1 != 0) return -1
            return result
        }

        /**
         * Does no range check, so it expects a valid four-character HHMM string such as
         * formatMinutes writes; "0930" gives 570.
         */
        @JvmStatic fun parseMinutes(time: String): Int {
            @Suppress("MagicNumber")
            return time.substring(0, 2).toInt() * 60 + time.substring(2, 4).toInt()
        }

        @JvmStatic fun formatMinutes(minutes: Int): String =
            String.format(Locale.US, "%02d%02d", minutes / 60, minutes % 60)
    }

    /**
     * Maps day 1..7 to its entries, which are ascending and disjoint after each mergeDayRanges.
     */
    val dayEntries = HashMap<Int, ArrayList<DayEntry>>()
    // The entries per day under the names the two schedule screens read them by
    val data get() = dayEntries
    val dayMap get() = dayEntries

    init {
        // Day keys 1..7 run Monday..Sunday
        val monday = ArrayList<DayEntry>()
        val tuesday = ArrayList<DayEntry>()
        val wednesday = ArrayList<DayEntry>()
        val thursday = ArrayList<DayEntry>()
        val friday = ArrayList<DayEntry>()
        val saturday = ArrayList<DayEntry>()
        val sunday = ArrayList<DayEntry>()
        dayEntries[1] = monday
        dayEntries[2] = tuesday
        dayEntries[3] = wednesday
        dayEntries[4] = thursday
        dayEntries[5] = friday
        dayEntries[6] = saturday
        dayEntries[7] = sunday
    }

    /**
     * Unions newRanges (end exclusive) with the day's entries through a per-minute bitmap and
     * rebuilds the list. For example, an existing 0900-1000 plus a new 1000-1100 gives one
     * 0900-1100 entry. An empty newRanges or an unknown day changes nothing.
     */
    fun mergeDayRanges(dayIndex: Int, newRanges: ArrayList<MinuteRange>) {
        if (newRanges.size <= 0) return

        // Holds one slot for each minute 0..1440. Ranges ending by 1440 never mark the last slot,
        // so it stays false and closes any run still open at the end of the day.
        val minutes = BooleanArray(24 * 60 + 1)

        // Mark existing entries for this day
        minutes.fill(false)
        val dayList = dayEntries[dayIndex] ?: return
        val entryCount = dayList.size
        for (j in 0 until entryCount) {
            val entry = dayList[j]
            val s = parseMinutes(entry.startTime)
            val e = parseMinutes(entry.stopTime)
            for (m in s until e) {
                minutes[m] = true
            }
        }

        // Mark new ranges
        val rangeCount = newRanges.size
        for (j in 0 until rangeCount) {
            val s = newRanges[j].start
            val e = newRanges[j].end
            for (m in s until e) {
                minutes[m] = true
            }
        }

        // Rebuild entries from merged minutes
        dayList.clear()
        // Holds -1 between runs. A run is emitted at its first unmarked minute, which becomes the
        // exclusive stop time.
        var startMinute = -1
        for (m in minutes.indices) {
            if (minutes[m]) {
                if (startMinute < 0) {
                    startMinute = m
                }
            } else if (startMinute >= 0) {
                val startTime = formatMinutes(startMinute)
                val stopTime = formatMinutes(m)
                dayList.add(DayEntry(dayIndex, startTime, stopTime))
                startMinute = -1
            }
        }
    }

    /**
     * Silently ignores invalid, reversed or zero-length ranges. Index 0 fans out to all seven
     * days; other indexes outside 1..7 reach mergeDayRanges and change nothing.
     */
    fun addRange(dayIndex: Int, startTime: String, stopTime: String) {
        val start = parseTime(startTime)
        val end = parseTime(stopTime)
        if (start < 0 || end < 0 || start >= end) return

        val ranges = ArrayList<MinuteRange>()
        ranges.add(MinuteRange(start, end))
        // Day index 0 applies the range to every day
        if (dayIndex == 0) {
            for (i in 1 until 8) {
                mergeDayRanges(i, ranges)
            }
        } else {
            mergeDayRanges(dayIndex, ranges)
        }
    }

    fun clearAll() {
        clearDay(7)
        clearDay(1)
        clearDay(2)
        clearDay(3)
        clearDay(4)
        clearDay(5)
        clearDay(6)
    }

    /** clearAll under the name the schedule profile empties its calendar by. */
    fun clear() = clearAll()

    /** distributeEntries under the name the schedule profile fills its calendar by. */
    fun setData(dayEntryList: ArrayList<DayEntry>) = distributeEntries(dayEntryList)

    fun clearDay(dayIndex: Int) {
        val day = dayEntries[dayIndex]
        day?.clear()
    }

    /**
     * Deletes only entries whose strings equal the arguments exactly, so it cannot cut part of a
     * merged entry. Once 0900-1000 and 1000-1100 have become 0900-1100, removing 0900-1000 removes
     * nothing.
     */
    fun removeRange(dayIndex: Int, startTime: String, stopTime: String) {
        parseTime(startTime)
        parseTime(stopTime)
        // Only indexes 1..7 get past this check while the map holds the seven days from init.
        if (dayEntries.size < dayIndex || !dayEntries.containsKey(dayIndex)) return

        val entries = dayEntries[dayIndex]
        val matches = { entry: DayEntry -> entry.startTime == startTime && entry.stopTime == stopTime }
        val keep = ArrayList<DayEntry>()
        if (entries != null) {
            for (entry in entries) {
                if (!matches(entry)) {
                    keep.add(entry)
                }
            }
        }
        // A new list replaces the old one, so a list fetched earlier through getDayEntries no
        // longer tracks this day.
        dayEntries[dayIndex] = keep
    }

    /**
     * Adds to what each day already holds rather than replacing it, and unlike addRange it does
     * not expand index 0. Days given no ranges are left as they are.
     */
    fun distributeEntries(dayEntryList: ArrayList<DayEntry>) {
        // 按类型收集并校验，任一条目时间无效则丢弃本次整批数据
        val sundayRanges = ArrayList<MinuteRange>()
        val mondayRanges = ArrayList<MinuteRange>()
        val tuesdayRanges = ArrayList<MinuteRange>()
        val wednesdayRanges = ArrayList<MinuteRange>()
        val thursdayRanges = ArrayList<MinuteRange>()
        val fridayRanges = ArrayList<MinuteRange>()
        val saturdayRanges = ArrayList<MinuteRange>()
        var hasError = false

        // Day indexes outside 1..7 are skipped and do not count as an error.
        for (de in dayEntryList) {
            val startMinutes = parseTime(de.startTime)
            val endMinutes = parseTime(de.stopTime)
            if (startMinutes < 0 || endMinutes < 0 || startMinutes >= endMinutes) {
                hasError = true
                break
            }
            val range = MinuteRange(startMinutes, endMinutes)
            when (de.index) {
                1 -> mondayRanges.add(range)
                2 -> tuesdayRanges.add(range)
                3 -> wednesdayRanges.add(range)
                4 -> thursdayRanges.add(range)
                5 -> fridayRanges.add(range)
                6 -> saturdayRanges.add(range)
                7 -> sundayRanges.add(range)
            }
        }

        // Merging waits until every entry is validated, so one bad entry leaves all seven days
        // untouched.
        if (!hasError) {
            mergeDayRanges(1, mondayRanges)
            mergeDayRanges(2, tuesdayRanges)
            mergeDayRanges(3, wednesdayRanges)
            mergeDayRanges(4, thursdayRanges)
            mergeDayRanges(5, fridayRanges)
            mergeDayRanges(6, saturdayRanges)
            mergeDayRanges(7, sundayRanges)
        }
    }

    fun countEntries(): Int {
        var count = 0
        for (day in 1 until 8) {
            count += dayEntries[day]?.size ?: 0
        }
        return count
    }

    /**
     * Returns the map's own list, not a copy, or null for a day without one.
     */
    fun getDayEntries(dayIndex: Int): ArrayList<DayEntry>? = dayEntries[dayIndex]
}
