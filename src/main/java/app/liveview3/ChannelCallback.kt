package app.liveview3

/**
 * The gen 1 live view's dialog buttons and command callbacks; kind selects the action:
 * 5 takes the snapshot that was confirmed while recording, 6 leaves the screen after a stream
 * error, 7 reconnects with the selected profile, 8 ends the loading after a preset command,
 * 9 to 12 refresh the PTZ controls once game mode has stopped the camera, 15 and 16 close the
 * preset and panorama tutorials.
 */
class ChannelCallback(
    val fragment: LiveViewFragment,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            5 -> {
                fragment.stopStream()
                fragment.liveViewModel.selectedDevice.value?.also { fragment.liveViewModel.onSnapshotDone.invoke(it) }
            }
            6 -> fragment.activity?.onBackPressed()
            7 -> fragment.switchProfile(fragment.selectedProfile, false)
            8 -> fragment.loadingState.postValue(false)
            9, 10, 11, 12 -> fragment.runOnUiThread { fragment.updatePtzControls() }
            15 -> fragment.showTutorial(PresetPanel, false)
            16 -> fragment.showTutorial(PanoramaPanel, false)
        }
    }
}
