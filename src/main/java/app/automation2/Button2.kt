package app.automation2

import app.buttons.ButtonCondition

data class Button2(
    override val action: (() -> Unit)? = null,
    override val label: String,
    override val continueDisplay: Boolean = false,
) : ButtonCondition() {
    /** The action under the name DispatchLambda's kind 5 runs it by (a dashboard card's button). */
    val onDismiss: (() -> Unit)? get() = action

    /**
     * The action is compared with the function object's own equals, which for lambdas is reference
     * identity, so two buttons with separate lambdas are never equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Button2) return false

        if (label != other.label) return false
        if (continueDisplay != other.continueDisplay) return false
        if (action != other.action) return false

        return true
    }

    override fun hashCode(): Int {
        var result = label.hashCode()
        // Uses the same fields as equals, so equal buttons hash alike.
        result = 31 * result + (if (continueDisplay) 1 else 0)
        result = 31 * result + (action?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "Button(label=$label, continueDisplay=$continueDisplay, action=$action)"
}

/** The call form with the default-argument mask first (2): continueDisplay keeps its default. */
fun Button2(defaults: Int, action: Function0<*>?, label: String) = Button2(action?.let { a -> { a.invoke(); Unit } }, label)

/** The label-first form (the action may follow as a trailing lambda) that screens call. */
fun Button2(text: String, onClick: (() -> Unit)? = null) = Button2(onClick, text)
