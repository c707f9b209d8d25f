/*
 * Holds the contents of a dialog condition whose check always passes. The fields are set once in
 * init and exposed through getters, and the class has value equality over those fields.
 */
package app.automation2

import app.buttons.ButtonCondition

class AutomationDialogCondition(
    title: String?,
    message: String?,
    top: ButtonCondition?,
    centerAutomation: ArrayList<*>?,
) : Condition2() {
    private val title: String?
    private val message: String?
    private val top: ButtonCondition?
    private val centerAutomation: List<*>?
    private val addToQueue: Boolean
    /**
     * This is the same fixed value for every instance, so it never tells two conditions apart in
     * equals.
     */
    private val topImageResId: Int? = 2131231431
    override fun check() = true

    fun getTitle(): String? {
        return title
    }

    fun getMessage(): String? {
        return message
    }

    fun getTop(): ButtonCondition? {
        return top
    }

    fun getTopImageResId(): Int? {
        return topImageResId
    }

    fun getCenterAutomation(): List<*>? {
        return centerAutomation
    }

    fun getAddToQueue(): Boolean {
        return addToQueue
    }

    /**
     * Compares title, message, top, topImageResId and centerAutomation; addToQueue, which init
     * sets to true for every instance, is not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AutomationDialogCondition) {
            return false
        }
        if (title != other.title) {
            return false
        }
        if (message != other.message) {
            return false
        }
        if (top != other.top) {
            return false
        }
        if (topImageResId != other.topImageResId) {
            return false
        }
        if (centerAutomation != other.centerAutomation) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Each step adds a field's hash, or zero for null, and then multiplies by 31. With every
        // nullable field null and the fixed image value v, this gives 961v + 1, wrapping on Int
        // overflow.
        var result = (title?.hashCode() ?: 0) * 31
        result = (result + (message?.hashCode() ?: 0)) * 31
        result = (result + (top?.hashCode() ?: 0)) * 31
        result = (result + topImageResId.hashCode()) * 31
        result = (result + (centerAutomation?.hashCode() ?: 0)) * 31
        return result + if (addToQueue) 1 else 0
    }

    override fun toString(): String {
        return "AutomationDialogCondition(title=" + title + ", message=" + message + ", top=" + top +
            ", topImageResId=" + topImageResId + ", centerAutomation=" + centerAutomation +
            ", addToQueue=" + addToQueue + ")"
    }

    /**
     * This runs after the property initializers, so topImageResId is already set; centerAutomation
     * keeps a reference to the list the caller passed in.
     */
    init {
        this.title = title
        this.message = message
        this.top = top
        this.centerAutomation = centerAutomation
        this.addToQueue = true
    }
}
