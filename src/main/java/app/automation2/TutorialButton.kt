package app.automation2

import app.liveview3.ControlActions
import app.support2.MapsSupport

class TutorialButton(val label: String,
             val action: ControlActions) : MapsSupport() {

  override val tag: String
    get() = label
  /**
   * Always false, so equality depends only on label and action.
   */
  override val continueDisplay  = false
  override val storeOwner: ControlActions
    get() = action

  /**
   * Compares tag and storeOwner, which are label and action, and hashCode combines the same
   * values.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TutorialButton) return false
    return tag == other.tag &&
        continueDisplay == other.continueDisplay &&
        storeOwner == other.storeOwner
  }

  override fun hashCode(): Int {
    var result = tag.hashCode()
    result = 31 * result + (if (continueDisplay) 1 else 0)
    result = 31 * result + storeOwner.hashCode()
    return result
  }

  override fun toString(): String {
    return "TutorialButton(label=$label, continueDisplay=$continueDisplay, action=$action)"
  }

}
