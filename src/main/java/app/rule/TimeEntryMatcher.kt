package app.rule

import app.schedule.DayEntry

/**
 * True only when both start and stop time equal the entry's exactly, case-sensitive. Both id branches
 * compare the same way.
 */
class TimeEntryMatcher(
    val entry: DayEntry,
    val id: Int,
) : Function1<DayEntry, Boolean> {

    override fun invoke(p1: DayEntry): Boolean {
        when (this.id) {
            0 -> {
                return p1.startTime.equals(this.entry.startTime, ignoreCase = false) &&
                    p1.stopTime.equals(this.entry.stopTime, ignoreCase = false)
            }

            else -> {
                return p1.startTime.equals(this.entry.startTime, ignoreCase = false) &&
                    p1.stopTime.equals(this.entry.stopTime, ignoreCase = false)
            }
        }
    }
}
