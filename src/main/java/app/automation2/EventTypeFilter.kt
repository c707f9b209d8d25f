/*
 * Matches an event whose type equals the stored event's type; every mode compares the same way, so
 * the mode never changes the result.
 */
package app.automation2

import com.drarano.unify.model.UiAutomation

class EventTypeFilter(
    val event: UiAutomation.Event,
    val mode: Int
) : Function1<UiAutomation.Event, Boolean> {

    override fun invoke(p1: UiAutomation.Event): Boolean {
        return when (mode) {
            0 -> {
                p1.type == event.type
            }
            else -> {
                p1.type == event.type
            }
        }
    }
}
