package app.automation.addevent

import android.os.Bundle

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
}
