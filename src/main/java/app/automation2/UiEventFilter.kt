/*
 * Holds an event query's date, minute range, counts and untyped maps; every field has a default,
 * so UiEventFilter() builds an empty filter with new maps for each instance.
 */
package app.automation2

import java.util.Date

data class UiEventFilter (
    val date: Date = Date(),
    val startMinutes: Int = 0,
    val endMinutes: Int = 0,
    val eid: MutableMap<Any?, Any?> = mutableMapOf(),
    val uid: MutableMap<Any?, Any?> = mutableMapOf(),
    val recordType: MutableMap<Any?, Any?> = mutableMapOf(),
    val scheduleCnt: Int = 0,
    val unscheduleCnt: Int = 0,
    val scheduleMap: MutableMap<Any?, Any?> = mutableMapOf(),
    val unscheduleMap: MutableMap<Any?, Any?> = mutableMapOf(),
    val motionMap: MutableMap<Any?, Any?> = mutableMapOf()
)
