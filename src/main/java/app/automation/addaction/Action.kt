package app.automation.addaction

/**
 * A row of the add-action list: a device (AddActionDevice) or one of its functions
 * (AddActionFunction). mac, uid and idx name the device channel; viewType picks the row layout.
 */
abstract class Action {
    abstract val isCheck: Boolean
    abstract val viewType: Int
    abstract val mac: String
    abstract val uid: Int
    abstract val idx: Int
}

/** The row base under the name the list's click handlers and holders take it by. */
typealias AddActionItem = Action
