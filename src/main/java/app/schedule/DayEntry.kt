package app.schedule

/**
 * Only stopTime can change after construction; index and startTime are fixed. Entries with the
 * same day, start and stop are equal, which the clash checks rely on. day and endTime are the
 * names other screens read index and stopTime by.
 */
data class DayEntry(val index: Int, val startTime: String, var stopTime: String) {
    val day: Int get() = index
    val endTime: String get() = stopTime
}
