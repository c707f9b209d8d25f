package app.automation.addevent

import com.drarano.unify.model.UiAutomation
import org.junit.Assert.assertEquals
import org.junit.Test

/** Which picked events of the add-event list clash: same device channel and event ids, or a saved event of the same kind and value. */
class EventMatcherTest {
    private fun function(eventId: Int, checked: Boolean = true, uid: Int = 1) = AddEventFunction(
        eventId, checked, 60, UiAutomation.Event.Operator.Equal, true, null, 1, "AA:BB", uid, 0, "A1", 100, 0
    )

    @Test
    fun checkedFunctionsOfTheSameChannelClashAndSavedEventsMatchByKindAndValue() {
        val person = EventMatcher(function(24), 1)
        assertEquals(
            listOf(true, true, false, false, false),
            listOf(function(8), function(24), function(28), function(8, checked = false), function(8, uid = 2)).map { person(it) }
        )
        val saved = EventMatcher(function(24), 7)
        assertEquals(
            listOf(true, false, false),
            listOf(
                UiAutomation.Event(24, 60, UiAutomation.Event.Operator.Equal),
                UiAutomation.Event(24, 30, UiAutomation.Event.Operator.Equal),
                UiAutomation.Event(8, 60, UiAutomation.Event.Operator.Equal)
            ).map { saved(it) }
        )
    }
}
