package timeline

/**
 * One second of the continuous-recording timeline, keyed by [time] (seconds): the continuous
 * clip range that covers it ([startTime]..[endTime], seconds), whether such a clip exists, and
 * the SD event type recorded in that second (null when none).
 */
data class TimelineEntry(
    val time: Long,
    val startTime: Long,
    val endTime: Long,
    val hasRecord: Boolean,
    val eventType: Int?
)
