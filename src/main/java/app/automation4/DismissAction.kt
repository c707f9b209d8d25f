package app.automation4

/**
 * The cancel button of the automation detail screen's free-trial dialog: the dialog closes itself
 * on the tap, so nothing more is done.
 */
class DismissAction private constructor() : () -> Unit {

    override fun invoke() = Unit

    companion object {
        val NO_OP = DismissAction()
    }
}
