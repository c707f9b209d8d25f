/*
 * Pairs a date with two flags, isContain and isSelected, both false by default.
 */
package app.events

import java.util.Date

data class DateItem(val date: Date, var isContain: Boolean = false, var isSelected:  Boolean = false)
