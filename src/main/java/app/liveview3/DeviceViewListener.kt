/*
 * Handles several live-view callbacks for a LiveViewFragment, with the index choosing the variant:
 * preset slot save and goto, permission-denial dialogs, and snapshot feedback. Every picked point,
 * whether from the panorama view or the pan-tilt view, ends in onPointSelected, which sends a PTZ
 * move to the selected device. bindContentView builds the resolution popup from the fragment's
 * profile list. The hide timer is cancelled there and restarted in onViewReady. Index 3 is the
 * variant that AudioTalkListener2 passes when it requests the microphone permission.
 */
package app.liveview3

import android.animation.ObjectAnimator
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import app.automation2.PermissionDialogCondition
import app.automation3.LinkType
import app.automation3.PanTiltListener
import app.automation3.PermissionListener
import app.automation3.PopupController
import app.automation3.PopupListener
import app.automation3.ViewReadyListener
import app.binding.MainScreenBinding
import app.util.DeviceCommands
import app.dialog.ViewClickLambda
import app.media.DebugLog
import app.media.MediaSaver
import app.media.AppUtils.setDebouncedClick
import app.ui.base.SnapshotListener
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

class DeviceViewListener(
    val fragment: LiveViewFragment,
    val index: Int
) : SirenStateListener, PermissionListener, SnapshotListener, PopupListener, ViewReadyListener, LinkType,
    PanTiltListener {

    private fun clearState() {
        return
    }

    /**
     * The slot mapping is 0→0, 1→3, and any other index→2; onSirenDisabled uses the same mapping
     * for gotoPreset.
     */
    override fun onSirenEnabled() {
        when (index) {
            0 -> LiveViewFragment.savePresetImage(fragment, 0)
            1 -> LiveViewFragment.savePresetImage(fragment, 3)
            else -> LiveViewFragment.savePresetImage(fragment, 2)
        }
    }

    override fun onSirenDisabled() {
        when (index) {
            0 -> LiveViewFragment.gotoPreset(fragment, 0)
            1 -> LiveViewFragment.gotoPreset(fragment, 3)
            else -> LiveViewFragment.gotoPreset(fragment, 2)
        }
    }

    override fun onViewReady(controller: PopupController) {
        fragment.startHideTimer()
    }

    override fun onPointSelected(x: Float, y: Float) {
        DebugLog.logDebug("X:" + x + ",Y:" + y)
        val selected = fragment.liveViewModel.selectedDevice.value
        if (selected != null) {
            // toInt truncates toward zero, so a tap at 12.9, 40.2 is sent as 12, 40.
            DeviceCommands.movePtzTo(fragment.sharedViewModel, selected, x.toInt(), y.toInt())
        }
        // The "command sent" toast appears even when no device is selected and nothing was sent.
        Toast.makeText(fragment.context, fragment.getString(R.string.cmd_sent), Toast.LENGTH_SHORT).show()
    }

    /** The panorama point view reports the picked position here (LinkType's name for it). */
    override fun onPointChanged(x: Float, y: Float) = onPointSelected(x, y)

    /** The pan-tilt view (TiltListener kind 1) keeps the controls up for the hide timer's span. */
    override fun scheduleAutoHide() = fragment.startHideTimer()

    /** The pan-tilt view picked a point: the camera moves there, as for onPointSelected. */
    override fun sendPointAt(x: Int, y: Int) = onPointSelected(x.toFloat(), y.toFloat())

    override fun bindContentView(view: View?) {
        fragment.hideTimer?.cancel()
        if (view != null) {
            val p1920 = view.findViewById<ImageView>(R.id.preset_1920)
            val p1280 = view.findViewById<ImageView>(R.id.preset_1280)
            val p640 = view.findViewById<ImageView>(R.id.preset_640)
            val p320 = view.findViewById<ImageView>(R.id.preset_320)
            val p240 = view.findViewById<ImageView>(R.id.preset_240)
            val p180 = view.findViewById<ImageView>(R.id.preset_180)
            // All icons start hidden, and only those matching a profile are shown below.
            p1920.visibility = View.GONE
            p1280.visibility = View.GONE
            p640.visibility = View.GONE
            p320.visibility = View.GONE
            p240.visibility = View.GONE
            p180.visibility = View.GONE
            // dim the H.265 option when the phone cannot decode it
            if (!fragment.liveViewModel.repository.isMobileSupportH265()) {
                p180.alpha = 0.4f
            }
            val list = fragment.profileList
            if (list != null) {
                var i = 0
                while (true) {
                    if (i >= list.size) {
                        break
                    }
                    val profile = list.get(i)
                    var iconView: ImageView? = null
                    // Ordinals 1 to 6 map to the six icons, for example ordinal 3 shows
                    // preset_640. Any other ordinal leaves iconView null, so that profile gets no
                    // icon.
                    when (profile.resolution.ordinal) {
                        1 -> iconView = p1920
                        2 -> iconView = p1280
                        3 -> iconView = p640
                        4 -> iconView = p320
                        5 -> iconView = p240
                        6 -> iconView = p180
                    }
                    if (iconView != null) {
                        // Clicks are debounced to 500 ms.
                        iconView.visibility = View.VISIBLE
                        iconView.setDebouncedClick(500L, ViewClickLambda(profile, 8, fragment))
                    }
                    // The icons are updated for the selected profile even if its resolution had no
                    // icon to show.
                    if (profile.index == fragment.selectedProfile) {
                        fragment.updatePresetIcons(profile.resolution)
                    }
                    i++
                }
            }
        }
    }

    /**
     * Index 3 queues the "permission needed" message, and every other index queues the
     * photo-access message. The cast requires dialogController to be a MainActivity.
     */
    override fun onPermissionDenied(requestCode: Int) {
        when (index) {
            3 -> {
                val message = fragment.getString(R.string.pop_need_permission_android)
                (fragment.dialogController as MainActivity).addCondition(PermissionDialogCondition(message))
            }
            else -> {
                val message = fragment.getString(R.string.photo_access_msg_aos)
                (fragment.dialogController as MainActivity).addCondition(PermissionDialogCondition(message))
            }
        }
    }

    /**
     * Index 3 gives no feedback. Every other index plays the click sound and flash, and saves a
     * snapshot only while the stream is playing.
     */
    override fun playSnapshotFeedback() {
        when (index) {
            3 -> { }
            else -> {
                val stream = fragment.liveStream
                if (stream == null || !stream.isPlaying) return
                val mp = MediaPlayer.create(fragment.context, R.raw.camera_click)
                // The completion listener receives the player it belongs to.
                mp.setOnCompletionListener(PlayerCompletionListener(mp, 0))
                mp.start()
                // The alpha goes from 0 to 1 and back to 0 over 300 ms, so imageLast flashes once.
                val flash = ObjectAnimator.ofFloat(
                    (fragment.viewBinding as MainScreenBinding).imageLast,
                    "alpha",
                    *floatArrayOf(0.0f, 1.0f, 0.0f)
                )
                flash.duration = 300L
                flash.start()
                val fileName = fragment.buildSnapshotFileName()
                // When no picture path is available, the sound and flash have already played but
                // no snapshot is taken.
                val path = MediaSaver.getPicturePath(fileName) ?: return
                stream.getSnapshot(path)
                // The saved file is scanned right after getSnapshot is called with the same path.
                fragment.scanMediaFile(path)
                Toast.makeText(fragment.activity, path, Toast.LENGTH_SHORT).show()
                Toast.makeText(
                    fragment.context,
                    fragment.getString(R.string.snapshot_saved),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

}
