package app.selection

import app.automation.addevent.AddEventFragment
import app.automation.addevent.AddEventFunction

/**
 * The value picked in a condition's threshold picker (ContentHelper.create), handed back to the
 * add-event list. Kind 16, the only one the app builds, stores the picked value in the condition
 * row and posts the list again so the row shows it.
 */
class ValueSelectedCallback(
    private val fragment: AddEventFragment,
    private val kind: Int,
    private val item: AddEventFunction,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        item.value = value
        val events = fragment.addEventViewModel.events
        events.value = events.value?.toList()
    }
}
