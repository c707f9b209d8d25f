/*
 * A function object that LiveViewFragment2 can post or call, where kind selects one UI action:
 * closing the bottom sheet or the landscape popup, unlocking fullscreen, refreshing, restarting
 * live view or the auto-hide timer, finishing a recording, showing the PTZ toast, refreshing PTZ
 * status, or saving a tutorial-seen flag.
 */
package app.liveview3

import android.os.Build
import android.widget.Toast
import com.drarano.unify.R
import app.util.DeviceCommands
import app.media.MediaSaver

internal class ControlActions(
    private val owner: LiveViewFragment2,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> owner.showBottomSheet(false)

            1 -> owner.showBottomSheet(false)

            // Kinds 2 and 22, which nothing constructs, are in ControlActionsLibraryParts.

            3 -> {
                owner.isFullscreenLocked = false
                Toast.makeText(
                    owner.requireActivity(),
                    owner.getString(R.string.solsalix_lite_137),
                    Toast.LENGTH_SHORT
                ).show()
            }

            4 -> owner.liveViewModel.refresh()

            5 -> owner.startLive(false)

            6 -> owner.runOnUiThread { owner.restartAutoHideTimer() }

            7 -> owner.landPopup?.dismiss()

            8 -> owner.landPopup?.dismiss()

            // This runs only on API 29 and above; below that nothing happens and the recording
            // path and name are kept.
            9 -> {
                if (Build.VERSION.SDK_INT >= 29) {
                    val device = owner.liveViewModel.selectedDevice.value
                    // The file is copied into media storage only for gen 1 devices and only when
                    // both path and name are set; the toast and the clearing below happen in every
                    // case.
                    if (device?.gen == 1) {
                        owner.context?.let { ctx ->
                            val path = owner.recordingPath ?: return@let
                            val name = owner.recordingName ?: return@let
                            MediaSaver.saveVideo(ctx, path, name)
                        }
                    }
                    Toast.makeText(
                        owner.requireActivity(),
                        "/Movies/solsalix/${owner.recordingName}.mp4",
                        Toast.LENGTH_SHORT
                    ).show()
                    owner.recordingPath = null
                    owner.recordingName = null
                }
            }

            10, 11, 13, 14, 16, 17, 19, 20 -> {
                // Cancelling the previous toast before replacing it keeps rapid PTZ taps from
                // queueing a row of identical toasts.
                owner.toast?.cancel()
                owner.toast = Toast.makeText(
                    owner.context,
                    owner.getString(R.string.solsalix_lite_163),
                    Toast.LENGTH_SHORT
                )
                owner.toast?.show()
            }

            12, 15, 18, 21 -> owner.refreshPtzStatus()

            23 -> owner.liveViewModel.preferences.savePresetTutorial(true)

            else -> owner.liveViewModel.preferences.savePanoramaTutorial(true)
        }
    }
}
