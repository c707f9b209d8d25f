package app.automation2

import app.buttons.ButtonCondition

/**
 * action may be null. It is exposed as storeOwner and takes part in equality.
 */
class PositiveButton(override val action: (() -> Unit)? = null, override val label: String) : ButtonCondition() {

  /** The call form with the default-argument mask first (2 or 6): continueDisplay keeps its default. */
  constructor(defaults: Int, action: Function0<*>?, label: String) : this(action?.let { a -> { a.invoke(); Unit } }, label)

  val tag: String
    get() = label
  override val continueDisplay  = false
  val storeOwner: (() -> Unit)?
    get() = action

  /**
   * The label-first form, with the action after it (as a trailing lambda), that screens call. Its
   * parameter names differ from the primary's, so calls by name stay unambiguous.
   */
  constructor(text: String, onClick: (() -> Unit)? = null) : this(onClick, text)


  /**
   * Lambdas compare by reference, so two buttons with the same label but separately created
   * actions are unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PositiveButton) return false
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
    return "PositiveButton(label=$label, continueDisplay=$continueDisplay, action=$action)"
  }

}
