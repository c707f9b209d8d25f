package app.schedule

/**
 * Only stopTime can change after construction; index and startTime are fixed. Entries with the
 * same day, start and stop are equal, which the clash checks rely on. day and endTime are the
 * names other screens read index and stopTime by.
 */
data class DayEntry(val index: Int, val startTime: String, var stopTime: String) {
    val day: Int get() = index
    val endTime: String get() = stopTime

    companion object {
        /** The form the schedule picker builds entries with, naming the index as the day. */
        operator fun invoke(day: Int, startTime: String, stopTime: String) =
            DayEntry(day, startTime, stopTime)
    }
}

/**
 * Whether two ranges of the same day overlap; times are "HHmm" strings, so they compare as text
 * ("0930" < "1000"), and ranges that only touch do not overlap.
 */
fun entriesOverlap(first: DayEntry, second: DayEntry): Boolean =
    first.day == second.day && first.startTime < second.stopTime && second.startTime < first.stopTime
