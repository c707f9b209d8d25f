package app.spotlight


/**
 * Kinds 0 and 2 hide the progress that reload showed and run the base reload. Kind 1 and any other kind repost kind 0 or
 * kind 2 to the UI thread.
 */
class SpotlightAction(
    val owner: SpotlightFragment,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                owner.progressController.hide()
                SpotlightFragment.refreshState(owner)
            }
            1 -> {
                owner.runOnUiThread(SpotlightAction(owner, 0))
            }
            2 -> {
                owner.progressController.hide()
                SpotlightFragment.refreshState(owner)
            }
            else -> {
                owner.runOnUiThread(SpotlightAction(owner, 2))
            }
        }
    }
}
