package app.automation5

/**
 * Equality compares the event and every ActionItem, including each readyToDelete flag.
 */
data class MeltaNoInfo(
    val sceneId: String,
    val name: String,
    val event: EventItem,
    val action: List<ActionItem>
)
