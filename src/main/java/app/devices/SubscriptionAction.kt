package app.devices

import app.media.AppUtils

/**
 * Dispatches on action, and each code casts its argument to a fixed type, so a wrong type throws
 * ClassCastException. Codes 0, 2 and 6 return the plan check result, and code 7 casts code 6's
 * result to Boolean. All other codes return Unit.
 * Codes 0 to 11 (another version of the screen, built by nothing) are kept out in SubscriptionActionLibraryParts.kt.
 */
class SubscriptionAction(
    private val fragment: CameraSubscriptionFragment,
    private val action: Int
) : (Any?) -> Any? {
    override fun invoke(any: Any?): Any? = when (action) {
        else -> {
            AppUtils.notifyChanged(fragment.sharedSubscriptionViewModel.subscriptionLiveData)
            Unit
        }
    }
}
