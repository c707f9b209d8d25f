/*
 * One device an automation acts on, identified by solsalix id, uid and idx, with the functions to
 * apply.
 */
package app.automation4

data class AutomationAction(
  val solsalixId: String,
  val uid: Int,
  val idx: Int,
  val functions: List<ActionFunction>,
) {
  override fun toString(): String =
    "Action(solsalixId=$solsalixId, uid=$uid, idx=$idx, functions=$functions)"
}
