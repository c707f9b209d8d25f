package app.liveview3

/**
 * The gen 1 live view's dialog buttons and command callbacks; kind selects the action:
 * 5 takes the snapshot that was confirmed while recording, 6 refreshes the device after a stream
 * error, 7 reconnects with the selected profile, 8 restarts the auto-hide timer after a preset
 * command, 9 to 12 refresh the PTZ controls once game mode has stopped the camera, 15 and 16 mark
 * the preset and panorama tutorials as seen (the gen 2 screen does the same through
 * ControlActions).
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
            6 -> fragment.liveViewModel.refresh()
            7 -> fragment.switchProfile(fragment.selectedProfile, false)
            8 -> fragment.runOnUiThread { fragment.startHideTimer() }
            9, 10, 11, 12 -> fragment.runOnUiThread { fragment.updatePtzControls() }
            15 -> fragment.liveViewModel.repository.savePresetTutorial(true)
            16 -> fragment.liveViewModel.repository.savePanoramaTutorial(true)
        }
    }
}
