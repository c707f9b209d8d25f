/*
 * Pairs a UiDevice with a mutable checked flag for the hub list; equality and hashing cover both
 * fields, so toggling checked changes an item's hash while it sits in a hash-based collection.
 */
package ralleno.ui

import com.drarano.unify.model.UiDevice

class SelectZigbeeHubItem(val uiDevice: UiDevice) {
    var checked: Boolean = false

    override fun toString(): String
            = "SelectZigbeeHubItem(uiDevice=${uiDevice}, checked=${checked})"

    override fun hashCode(): Int
            = uiDevice.hashCode() * 31 + (if (checked) 1 else 0)

    override fun equals(other: Any?): Boolean =
        this === other || (other is SelectZigbeeHubItem &&
                uiDevice == other.uiDevice &&
                checked == other.checked)
}
