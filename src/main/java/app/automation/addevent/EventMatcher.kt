/*
 * Predicate over add-event items, chosen by kind and compared against filterItem. Kinds 0 to 5
 * accept only a checked AddEventFunction with the same mac, uid and idx as filterItem and an
 * eventId in a per-kind set. Kind 6 compares eventId only. Any other kind tests a
 * UiAutomation.Event by status and value.
 */
package app.automation.addevent

import com.drarano.unify.model.UiAutomation

class EventMatcher(
    private val filterItem: AddEventFunction,
    private val kind: Int
) : Function1<Any?, Boolean> {
    override fun invoke(item: Any?): Boolean {
        // Kinds 0 and 2 accept eventId 8 alone; kind 1 accepts 24 or 8, kind 3 accepts 28 or 8,
        // and kinds 4 and 5 accept 24 or 28.
        return when (kind) {
            0 -> {
                // The cast throws for null or a non-AddEventItem, so only list items may be
                // passed.
                item as AddEventItem
                item is AddEventFunction &&
                        item.eventId == 8 &&
                        item.isCheck &&
                        item.mac == filterItem.mac &&
                        item.uid == filterItem.uid &&
                        item.idx == filterItem.idx
            }
            1 -> {
                item as AddEventItem
                item is AddEventFunction &&
                        (item.eventId == 24 || item.eventId == 8) &&
                        item.isCheck &&
                        item.mac == filterItem.mac &&
                        item.uid == filterItem.uid &&
                        item.idx == filterItem.idx
            }
            2 -> {
                item as AddEventItem
                item is AddEventFunction &&
                        item.eventId == 8 &&
                        item.isCheck &&
                        item.mac == filterItem.mac &&
                        item.uid == filterItem.uid &&
                        item.idx == filterItem.idx
            }
            3 -> {
                item as AddEventItem
                item is AddEventFunction &&
                        (item.eventId == 28 || item.eventId == 8) &&
                        item.isCheck &&
                        item.mac == filterItem.mac &&
                        item.uid == filterItem.uid &&
                        item.idx == filterItem.idx
            }
            4 -> {
                item as AddEventItem
                item is AddEventFunction &&
                        (item.eventId == 24 || item.eventId == 28) &&
                        item.isCheck &&
                        item.mac == filterItem.mac &&
                        item.uid == filterItem.uid &&
                        item.idx == filterItem.idx
            }
            5 -> {
                item as AddEventItem
                item is AddEventFunction &&
                        (item.eventId == 24 || item.eventId == 28) &&
                        item.isCheck &&
                        item.mac == filterItem.mac &&
                        item.uid == filterItem.uid &&
                        item.idx == filterItem.idx
            }
            6 -> {
                // Unlike the other kinds, this ignores check state and device identity, and the
                // second cast throws if the item is not an AddEventFunction.
                item as AddEventItem
                (item as AddEventFunction).eventId == filterItem.eventId
            }
            else -> {
                // An event whose status equals filterItem.eventId and whose value matches passes;
                // no other field is compared.
                item as UiAutomation.Event
                item.status == filterItem.eventId &&
                        item.value == filterItem.value
            }
        }
    }
}

/** AddEventFragment names this predicate EventFilter. */
typealias EventFilter = EventMatcher
