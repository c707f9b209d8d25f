/*
 * Attaches the live player to the dashboard's live-view frame through the fragment's vm when
 * invoked. Nothing happens once the fragment has no activity, and both index branches make the
 * same call.
 */
package app.liveview3

import app.binding.DashboardBinding

class LiveViewStarter(
    private val fragment: LiveViewFragment2,
    private val binding: DashboardBinding,
    val index: Int
) : () -> Unit {
    override fun invoke() {
        when(index) {
            0 -> {
                fragment.activity?.let {
                    fragment.vm.attachPlayerView(it, binding.flLiveView)
                }
            }
            else -> {
                fragment.activity?.let {
                    fragment.vm.attachPlayerView(it, binding.flLiveView)
                }
            }
        }
    }
}
