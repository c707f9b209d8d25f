/*
 * Runs one of three no-argument actions on the offer fragment, chosen by index: 0 invokes the view
 * model's openAutomations, 1 closes the screen, and 2 or any other index calls setProgressVisible.
 * Every branch returns Unit.
 */
package app.specialoffer

class ActionCallback(
    val fragment: SpecialOfferFragment,
    val index: Int
) : () -> Unit {
    override operator fun invoke() {
        when (this.index) {
            0 -> {
                this.fragment.specialOfferViewModel.openAutomations.invoke()
                return Unit
            }
            1 -> {
                this.fragment.closeScreen()
                return Unit
            }
            2 -> {
                this.fragment.setProgressVisible()
                return Unit
            }
            else -> {
                this.fragment.setProgressVisible()
                return Unit
            }
        }
    }
}

/** The dialog buttons' callbacks of the offer screen: the same kinds as [ActionCallback]. */
typealias SpecialOfferDialogCallback = ActionCallback
