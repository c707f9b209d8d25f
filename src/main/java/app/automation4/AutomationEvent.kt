/*
 * The trigger device of an automation, with a mutable list of event functions that starts empty
 * when none is given.
 */
package app.automation4

data class AutomationEvent(
  val solsalixId: String,
  val uid: Int,
  val idx: Int,
  val functions: MutableList<EventFunction> = mutableListOf(),
) {
  override fun toString(): String =
    "Event(solsalixId=$solsalixId, uid=$uid, idx=$idx, functions=$functions)"
}
