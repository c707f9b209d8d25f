/*
 * Describes a paged dialog as lists of titles, messages, image resources and button texts, plus an
 * optional center button; check() returns addToQueue.
 */
package app.automation2

import app.buttons.ButtonCondition

data class ViewPagerDialogCondition(
    val title: ArrayList<Any?>?,
    val message: ArrayList<Any?>?,
    val centerImageResId: ArrayList<Any?>?,
    val btnText: ArrayList<Any?>?,
    val center: ButtonCondition?,
    val isAnimation: Boolean,
    val addToQueue: Boolean
    ) : Condition2() {
    /**
     * This shorter form takes a PositiveButton and sets isAnimation to false and addToQueue to
     * true, so conditions built with it always pass check().
     */
    constructor(
        title: ArrayList<Any?>?,
        message: ArrayList<Any?>?,
        centerImageResId: ArrayList<Any?>?,
        btnText: ArrayList<Any?>?,
        center: PositiveButton?
    ) : this(
            title,
            message,
            centerImageResId,
            btnText,
            center,
            false,
            true
        )

    override fun check() = addToQueue
}
