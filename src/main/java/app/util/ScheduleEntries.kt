package app.util

import app.schedule.ScheduleData
import app.schedule.ScheduleEvent

/**
 * The day entries a calendar event stands for: the event itself, or, for a range that runs past
 * midnight (stop at or before start, as "2200" to "0600"), its part up to "2400" on its own day
 * and its part from "0000" on the next day (day 7 is followed by day 1).
 */
fun getTimeEntries(event: ScheduleEvent): List<ScheduleEvent> {
    if (ScheduleData.parseTime(event.stopTime) > ScheduleData.parseTime(event.startTime)) return listOf(event)
    val today = ScheduleEvent().apply {
        type = event.type
        mStartTime = event.startTime
        mStopTime = "2400"
    }
    val nextDay = ScheduleEvent().apply {
        type = event.type % 7 + 1
        mStartTime = "0000"
        mStopTime = event.stopTime
    }
    return listOf(today, nextDay)
}
