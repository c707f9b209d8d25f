package app.liveview3

/**
 * The confirmed action of the live view's "stop the recording?" dialogs: the stream (and with it
 * the recording) is stopped, then kind 2 opens the photo page of the selected device, kind 3
 * turns the audio off and kind 4 turns it on, as the buttons do when nothing is recording.
 */
class SdRecordingAction(val owner: LiveViewFragment, val kind: Int) : () -> Unit {
    override fun invoke() {
        owner.stopStream()
        val vm = owner.liveViewModel
        when (kind) {
            2 -> {
                val selected = vm.selectedDevice.value
                if (selected != null) {
                    vm.onPhotoCallback2.invoke(selected)
                }
            }
            3 -> vm.setAudio(false)
            4 -> vm.setAudio(true)
        }
    }
}
