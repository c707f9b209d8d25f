/*
 * A ButtonCondition pairing a label with a click action; continueDisplay is fixed at false, and
 * tag and storeOwner expose label and action for equality and hashing.
 */
package app.automation2

import app.buttons.ButtonCondition

class TutorialButton(override val label: String,
             override val action: () -> Unit) : ButtonCondition() {

  val tag: String
    get() = label
  override val continueDisplay  = false
  val storeOwner: () -> Unit
    get() = action

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TutorialButton) return false
    // Lambda instances compare by identity, so equal labels with separate lambdas give unequal
    // buttons.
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
