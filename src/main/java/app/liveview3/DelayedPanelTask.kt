package app.liveview3

import app.binding.MainScreenBinding

/**
 * The gen 1 twin of LiveViewStarter: setPanelVisible posts it 1000 ms after showing the loading
 * state, on start and resume (mode 1) and once the camera is switched on again (mode 0). Both modes
 * attach the player to the video container the same way, as the gen 2 screen's starter does.
 */
class DelayedPanelTask(
    private val fragment: LiveViewFragment,
    private val binding: MainScreenBinding,
    val mode: Int
) : () -> Unit {
    override fun invoke() {
        // Attaching is skipped while the fragment has no activity.
        fragment.activity?.let {
            fragment.liveViewModel.attachPlayerView(it, binding.frameContainer)
        }
    }
}
