/*
 * Kind 0 hides the fragment's progress indicator and runs its base reload; any other kind re-posts
 * kind 0 onto the UI thread.
 */
package app.nightvision2


class NightVisionAction(private val fragment: NightVisionFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                fragment.progressController.hide()
                fragment.superReload()
            }
            else -> fragment.runOnUiThread(NightVisionAction(fragment, 0))
        }
    }
}
