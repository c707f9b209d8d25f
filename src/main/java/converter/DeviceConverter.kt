package converter

import app.schedule.ScheduleEvent
import app.util.getTimeEntries

/** The calendar conversions the schedule setting screen uses. */
object DeviceConverter {
    /** The day entries of a calendar event (see getTimeEntries). */
    fun toEventList(event: ScheduleEvent): List<ScheduleEvent> = getTimeEntries(event)
}
