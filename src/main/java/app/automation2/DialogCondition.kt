package app.automation2

import app.buttons.ButtonCondition

/**
 * title and message default to empty strings but still accept null.
 */
data class DialogCondition(
  val title: String? = "",
  val message: String? = "",
  val right: ButtonCondition? = null,
  val left: ButtonCondition? = null,
  val top: ButtonCondition? = null,
  val center: ButtonCondition? = null,
  val down: ButtonCondition? = null,
  val topImageResId: Int? = null,
  val centerImageResId: Int? = null,
  val centerMediaPath: String? = null,
  val webLink: WebLink? = null,
  val isVideo: Boolean = false,
  val hasCancelButton: Boolean = false,
  val cancelButton: ActionHolder? = null,
  val isAnimation: Boolean = false,
  val addToQueue: Boolean = false
) : Condition2() {
  /** The two-button form the dashboard calls with named slots: primary is the right button, secondary the left. */
  constructor(title: String?, message: String?, primary: ButtonCondition?, secondary: ButtonCondition?) :
    this(title, message, right = primary, left = secondary)

  /**
   * The form the multi-zone tutorial dialogs call, written for a version without the web link
   * slot: its eleventh argument, enableOutsideDismiss, has no field here (this dialog has no
   * outside-tap setting), and the twelfth is isVideo.
   */
  constructor(
    title: String?, message: String?, right: ButtonCondition?, left: ButtonCondition?, top: ButtonCondition?,
    center: ButtonCondition?, down: ButtonCondition?, topImageResId: Int?, centerImageResId: Int?,
    centerMediaPath: String?, enableOutsideDismiss: Boolean, isVideo: Boolean
  ) : this(title, message, right, left, top, center, down, topImageResId, centerImageResId, centerMediaPath, null, isVideo)

  /**
   * The form the device connection page's product dialogs call: largeImage asks for the product
   * picture at full size, and this dialog shows its center image at one size, so it has no field.
   */
  constructor(title: String?, message: String?, top: ButtonCondition?, centerImageResId: Int?, largeImage: Boolean) :
    this(title, message, top = top, centerImageResId = centerImageResId)

  /**
   * Passes only when the dialog is marked for queueing; no other field affects check.
   */
  override fun check(): Boolean = this.addToQueue
}
