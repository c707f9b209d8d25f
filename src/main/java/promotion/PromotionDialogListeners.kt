package promotion

/**
 * The cancel buttons of the offer screen's redeem dialogs (redeem over a current plan, no camera to
 * redeem for). Cancelling only closes the dialog, which the dialog does for every button, so these
 * actions add nothing to it.
 */
object PromotionDialogListeners {
    val cancelRedeem: () -> Unit = {}
    val cancelCheck: () -> Unit = {}
}
