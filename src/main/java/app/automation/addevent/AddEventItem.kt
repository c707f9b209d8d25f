package app.automation.addevent

/**
 * A row of the add-event list: a device (AddEventDevice) or one of its event functions
 * (AddEventFunction), keyed by the device channel (mac, uid, idx) and its row type.
 */
abstract class AddEventItem {
    abstract val viewType: Int
    abstract val mac: String
    abstract val uid: Int
    abstract val idx: Int
    abstract var isCheck: Boolean
    open val isChecked: Boolean get() = isCheck
    /** The row type under the name the add-event view model sorts rows by. */
    val itemType: Int get() = viewType

    /** Clears the row's check mark. */
    abstract fun uncheck()
}
