package app.automation4

/** ActionPredicate's two filters in the null-tolerant form containBy takes. */
object AutomationPredicates {
    /** An event of an economic camera can't be edited. */
    val blocksEdit: (Any?) -> Boolean = { it != null && ActionPredicate.ecoCameraFilter(it) }

    /** The push-notification group leads the action list. */
    val movesToFront: (ActionFunction?) -> Boolean = { it != null && ActionPredicate.pushNotificationFilter(it) }
}
