/*
 * Bundles a named summary's nullable scene id with its single event and its list of actions.
 */
package app.device.query

data class SummaryInfo(
    val sceneId: String?,
    val name: String,
    val event: Event2,
    val action: List<Action>
)
