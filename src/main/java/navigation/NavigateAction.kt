package navigation

import app.promotion.OfferDetailFragment

/**
 * The "check" button of the offer page's dialog when no camera can redeem the code (ViewClickLambda
 * kind 16): the supported-devices page opens, through the page's NoSupportDeviceViewModel. Kind 21
 * is the only one the app builds.
 */
class NavigateAction(private val fragment: OfferDetailFragment, private val kind: Int) : () -> Unit {
    override fun invoke() = fragment.noSupportDeviceViewModel.openSupportPage()
}
