/*
 * Holds a title, a message, an edit condition and up to five optional buttons; check() returns
 * addToQueue, which is false unless set.
 */
package app.automation2

import app.buttons.ButtonCondition as AlertButtonAction

data class EditDialogCondition(
    val title: String?,
    val message: String?,
    val editCondition: EditCondition?,
    val right: AlertButtonAction?,
    val left: AlertButtonAction?,
    val top: AlertButtonAction? = null,
    val center: AlertButtonAction? = null,
    val down: AlertButtonAction? = null,
    private val addToQueue: Boolean = false
) :
    Condition2() {
    override fun check() = addToQueue
}
