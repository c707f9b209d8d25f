/*
 * Holds the content and buttons of a promotion dialog; check() returns addToQueue, so only a
 * condition built with addToQueue false reports false.
 */
package app.automation2

import app.buttons.ButtonCondition

data class PromotionDialogCondition(
    val title: String?,
    val message: String?,
    val center: ButtonCondition?,
    val centerMediaPath: String?,
    val isVideo: Boolean,
    val hasCancelButton: Boolean = true,
    val cancelButton: ActionHolder?,
    val isAnimation: Boolean = false,
    val youtube: String?,
    val addToQueue: Boolean = true
) : Condition2() {
    override fun check() = addToQueue
}
