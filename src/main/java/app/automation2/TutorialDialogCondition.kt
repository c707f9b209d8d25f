/*
 * A Condition2 carrying an optional title, message and TutorialButton; check always returns false
 * because addToQueue is fixed at false, and equality compares every field.
 */
package app.automation2

class TutorialDialogCondition(
        val title: String?,
        val message: String?,
        val button: TutorialButton?) : Condition2() {

  override fun check(): Boolean {
    return addToQueue
  }

  // drawable resource id
  val centerImageResId: Int? = 2131232013
  val isAnimation = false
  val addToQueue = false

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TutorialDialogCondition) return false
    return title == other.title &&
        message == other.message &&
        centerImageResId == other.centerImageResId &&
        button == other.button &&
        isAnimation == other.isAnimation &&
        addToQueue == other.addToQueue
  }

  override fun hashCode(): Int {
    // Kotlin's hashCode on a nullable value gives 0 for null instead of throwing, so null title,
    // message or button still hash.
    var result = title.hashCode()
    result = 31 * result + message.hashCode()
    result = 31 * result + centerImageResId.hashCode()
    result = 31 * result + button.hashCode()
    result = 31 * result + (if (isAnimation) 1 else 0)
    result = 31 * result + (if (addToQueue) 1 else 0)
    return result
  }

  override fun toString(): String {
    return "TutorialDialogCondition(title=$title, message=$message, centerImageResId=$centerImageResId, Button=$button, isAnimation=$isAnimation, addToQueue=$addToQueue)"
  }


}
