package app.spotlight

import viewmodel.ViewModelResolver

/**
 * Kinds 0 and 2 rebind progress and refresh in place. Kind 1 and any other kind repost kind 0 or
 * kind 2 to the UI thread.
 */
class SpotlightAction(
    val owner: SpotlightFragment,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                ViewModelResolver.bind(owner.progress)
                SpotlightFragment.refreshState(owner)
            }
            1 -> {
                owner.runOnUiThread(SpotlightAction(owner, 0))
            }
            2 -> {
                ViewModelResolver.bind(owner.progress)
                SpotlightFragment.refreshState(owner)
            }
            else -> {
                owner.runOnUiThread(SpotlightAction(owner, 2))
            }
        }
    }
}
