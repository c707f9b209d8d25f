/*
 * Serves as a predicate for stream filters and returns a Boolean typed as Any. Modes 0 and 1
 * compare a UiAutomation.Event's type with expectedValue, and any other mode compares a
 * UiSchedule's idx.
 */
package app.automation2

import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiSchedule

class EventFilter(val expectedValue : Int, val mode : Int) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        when(mode) {
            0 -> {
                val event = value as UiAutomation.Event
                return event.type == expectedValue
            }
            1 -> {
                val event = value as UiAutomation.Event
                return event.type == expectedValue
            }
            else -> {
                val uiSchedule = value as UiSchedule
                // A null idx gives false; otherwise idx is compared with the boxed expectedValue.
                return uiSchedule.idx?.equals(expectedValue)?:false
            }
        }

    }
}
