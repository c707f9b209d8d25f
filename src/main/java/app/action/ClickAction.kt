package app.action

/**
 * A dialog button or click action that runs the action it wraps. kind tells apart where it was made
 * (the firmware prompts, the router's dialogs); every kind runs its action the same way.
 */
class ClickAction(val kind: Int, private val action: () -> Unit) : () -> Unit {
    override fun invoke() = action()
}
