package app.automation.addevent

import android.os.Bundle
import app.automation.event.EventIcons

/**
 * The automation screens' content of an event condition. create builds the threshold picker of a
 * condition: its value (as an offset above the lower bound), bounds, unit and event; the picked
 * value goes to onValueSelected.
 */
object ContentHelper {
    fun create(function: AddEventFunction, onValueSelected: (Int) -> Unit) = DecibelPickerFragment().apply {
        arguments = Bundle().apply {
            putInt("key_second", function.value - function.min)
            putString("key_unit", function.unit ?: "")
            putInt("key_eventId", function.eventId)
            putInt("key_max", function.max)
            putInt("key_min", function.min)
        }
        this.onValueSelected = onValueSelected
    }

    /** An event condition's icon and title by its (device-resolved) event type and value, under the names the automation screens call them by. */
    fun getIconRes(type: Int, value: Int) = EventIcons.getIconRes(type, value)
    fun getEventIcon(type: Int, value: Int) = EventIcons.getIconRes(type, value)
    fun getEventIconRes(type: Int, value: Int) = EventIcons.getIconRes(type, value)
    fun iconRes(type: Int, value: Int) = EventIcons.getIconRes(type, value)
    fun conditionIconRes(type: Int, value: Int) = EventIcons.getIconRes(type, value)
    fun getTitleRes(type: Int, value: Int) = EventIcons.getNameRes(type, value)
    fun getEventTitleRes(type: Int, value: Int) = EventIcons.getNameRes(type, value)
    fun textRes(type: Int, value: Int) = EventIcons.getNameRes(type, value)
    fun conditionTitleRes(type: Int, value: Int) = EventIcons.getNameRes(type, value)
}

/** The icon of an event condition of this (device-resolved) event type with the given value. */
fun Int.getEventIconRes(value: Int) = EventIcons.getIconRes(this, value)
