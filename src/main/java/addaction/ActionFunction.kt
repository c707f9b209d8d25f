package addaction

/**
 * A row of the add-action list of a new automation: a device (AddActionDevice) or one of its
 * functions (AddActionFunction), with the device channel it acts on, its row layout and whether
 * it is checked.
 */
abstract class ActionFunction {
    abstract val isCheck: Boolean
    abstract val viewType: Int
    abstract val mac: String
    abstract val uid: Int
    abstract val idx: Int
    abstract val solsaLixId: String

    val isChecked: Boolean get() = isCheck

    /** The row type under the name the list adapter reads it by. */
    val kind: Int get() = viewType
}
