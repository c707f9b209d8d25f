/*
 * Holds one recorded event's identifiers, time, actions and video path.
 */
package app.automation2

data class SdEvent(
    val eid: Int,
    val uid: Int,
    val idx: Int,
    val solsalixNo: String,
    val timestamp: Long,
    val actions: List<*>?,
    val videoPath: String,
)
