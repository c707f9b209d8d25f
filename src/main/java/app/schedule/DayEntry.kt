package app.schedule

/**
 * Only stopTime can change after construction; index and startTime are fixed.
 */
class DayEntry(val index: Int, val startTime: String, var stopTime: String)
