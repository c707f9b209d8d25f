package app.automation5

/**
 * Equality compares the event and every ActionItem, including each readyToDelete flag.
 */
data class MeltaNoInfo(
    val sceneId: String,
    val name: String,
    val event: EventItem,
    val action: List<ActionItem>
) {
    // The names MeltaNoLambda reads the trigger device's event and the actions by.
    val device get() = event
    val actions get() = action
}
