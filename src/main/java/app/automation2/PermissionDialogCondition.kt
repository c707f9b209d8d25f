/*
 * Wraps a message as a Condition2 whose check always passes, because addToQueue is fixed at true.
 */
package app.automation2

class PermissionDialogCondition(val message: String) : Condition2() {

  override fun check(): Boolean {
    return addToQueue
  }

  /**
   * Initialised at construction, so check already sees true when it is called on a built instance.
   */
  val addToQueue = true

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PermissionDialogCondition) return false
    return message == other.message &&
        addToQueue == other.addToQueue
  }

  override fun hashCode(): Int {
    var result = message.hashCode()
    result = 31 * result + (if (addToQueue) 1 else 0)
    return result
  }

  override fun toString(): String {
    return "PermissionDialogCondition(message=$message, addToQueue=$addToQueue)"
  }

}
