/*
 * A daily time window in seconds since midnight, with day-name lists for windows inside one day
 * and for windows that pass midnight.
 */
package com.drarano.unify.model

data class ExecuteTime(val startSecondInDay: Int, val endSecondInDay: Int) {
    /**
     * For example, 79200 to 21600 (22:00 to 06:00) is cross-day; equal start and end values are
     * not.
     */
    fun isCrossDay() = startSecondInDay > endSecondInDay

    companion object {
        val normalWeekendList get() = listOf("SAT", "SUN")
        val normalWeekDayList get() = listOf("MON", "TUE", "WED", "THU", "FRI")
        val crossDayWeekendList get() = listOf("FRI", "SAT")
        val crossDayWeekDayList get() = listOf("SUN", "MON", "TUE", "WED", "THU")
    }
}
