/*
 * One entry of a SummaryInfo's action list: identifiers plus its ActionFunction list.
 */
package app.device.query

data class Action(
    val solsalixId: String,
    val uid: Int,
    val idx: Int,
    val functions: List<ActionFunction>
)
