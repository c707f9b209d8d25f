package app.loading

import app.liveview3.LiveViewFragment2

/**
 * The gen 2 live view's panel step before a PTZ command (kind 4, as gotoPreset builds it): the
 * open panel is shown or closed, the landscape bars in landscape and the bottom sheet otherwise,
 * as the screen closes them after a patrol speed change.
 */
class LoadingAction(private val kind: Int, private val fragment: LiveViewFragment2, private val show: Boolean) : () -> Unit {
    override fun invoke() {
        if (fragment.isLandscape) {
            fragment.showLandPanel(show)
        } else {
            fragment.showBottomSheet(show)
        }
    }
}
