/*
 * Talk, siren, preset, auto-hide and PTZ-touch callbacks for LiveViewFragment2, where kind picks
 * the argument handed to the owner's siren and preset calls. A talk press first goes through
 * canStart, which checks the microphone permission and, if it is missing, requests it and refuses
 * the press. An allowed press resets the player in onProgressStart. onStart and onComplete keep
 * the talk icon and the centre label in step in both the portrait overlay and the landscape popup,
 * choosing labels by whether full-duplex audio is active. Touch and point events become PTZ move
 * commands for the selected device.
 */
package app.liveview3

import app.automation3.LinkType
import android.Manifest
import android.content.pm.PackageManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import app.media.DebugLog
import app.util.DeviceCommands
import app.background.DispatchRunnable
import app.binding.DashboardBinding
import app.automation3.PanTiltListener
import app.widget.PopupPanel
import app.automation3.ProgressListener
import app.widget.SpeakListener
import app.widget.TouchListener

class AudioTalkListener(
    private val owner: LiveViewFragment2,
    private val kind: Int,
) : StateListener, PanTiltListener, SpeakListener, ProgressListener, TouchListener, LinkType {

    // The release (push-to-talk) or the press on the full wave (full duplex) ends the talk and
    // shows the idle icon and labels again.
    override fun onComplete() {
        val b = owner.viewBinding as DashboardBinding
        owner.player?.pause()
        b.talkIcon.setImageResource(R.drawable.ic_talk)
        val tvLive = owner.overlayView?.findViewById<TextView>(R.id.tv_center)
        val tvLand = owner.landPopup?.findViewInContent(R.id.tv_center) as TextView?
        val device = owner.liveViewModel.selectedDevice.value!!
        // Full duplex counts only when the device has the feature and the view model also reports
        // it active; a device that has the feature but is not active gets the push-to-talk labels.
        if (device.feature.contains(Feature.FULL_DUPLEX_TWOWAY_AUDIO) &&
            owner.liveViewModel.isFullDuplexActive(device)) {
            tvLive?.text = owner.getString(R.string.solsalix_lite_210)
            tvLand?.text = owner.getString(R.string.solsalix_lite_210)
        } else {
            tvLive?.text = owner.getString(R.string.solsalix_lite_27)
            tvLand?.text = owner.getString(R.string.solsalix_lite_27)
        }
    }

    override fun onSirenOn() {
        // Kind picks the code: 0 passes 1, 1 passes -1, 5 passes 0, and any other kind passes 3;
        // onSirenOff maps the kinds the same way onto recallPtzPreset.
        when (kind) {
            0 -> owner.cancelSirenAlarm(1)
            1 -> owner.cancelSirenAlarm(-1)
            5 -> owner.cancelSirenAlarm(0)
            else -> owner.cancelSirenAlarm(3)
        }
    }

    override fun onSirenOff() {
        when (kind) {
            0 -> owner.recallPtzPreset(1)
            1 -> owner.recallPtzPreset(-1)
            5 -> owner.recallPtzPreset(0)
            else -> owner.recallPtzPreset(3)
        }
    }

    override fun onViewAttached(view: PopupPanel) {
        when (kind) {
            7, 8 -> owner.restartAutoHideTimer()
            else -> owner.restartAutoHideTimer()
        }
    }

    override fun scheduleAutoHide() {
        // While the fragment's wasPaused flag is set, the hide is posted with no delay; otherwise
        // it waits 3000 ms.
        val delay = if (owner.handlerPaused) 0L else 3000L
        val handler = owner.handler
        // Passing null drops every pending callback and message on this handler, so only the
        // runnable posted below stays queued and repeated calls restart the wait instead of
        // stacking hides.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(
            DispatchRunnable(owner, 8),
            delay
        )
    }

    // A press that canStart allowed (the microphone granted) starts the talk.
    override fun onProgressStart() {
        owner.player?.reset()
    }

    override fun canStart(): Boolean {
        val granted = ContextCompat.checkSelfPermission(
            owner.context!!, Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        if (granted) return true
        val permissions = arrayListOf(Manifest.permission.RECORD_AUDIO)
        // Returning false after the request means the press does nothing now; the request goes out
        // under code 0x100 with LiveViewListener kind 4 as its listener, whose
        // showPermissionRationale shows a permission dialog.
        owner.requestPermissionsFor(permissions, 0x100,
            LiveViewListener(owner, 4)
        )
        return false
    }

    /** The panorama point view reports the picked position here (LinkType's name for it). */
    override fun onPointChanged(x: Float, y: Float) = sendTouchAt(x, y)

    override fun sendTouchAt(x: Float, y: Float) {
        DebugLog.logDebug("X:$x,Y:$y")
        // toInt truncates toward zero, so a touch at 12.9, 40.2 is sent as 12, 40. No command goes
        // out without a selected device, but the toast below still shows.
        owner.liveViewModel.selectedDevice.value?.let { device ->
            DeviceCommands.movePtzTo(
                owner.sharedDeviceViewModel, device, x.toInt(), y.toInt()
            )
        }
        Toast.makeText(owner.context, owner.getString(R.string.solsalix_lite_163),
            Toast.LENGTH_SHORT).show()
    }

    override fun sendPointAt(x: Int, y: Int) {
        // Points are dropped while control is locked in the live view, unless the fullscreen lock
        // is set; unlike sendTouchAt, this method shows the toast only when a command was sent.
        if (owner.liveViewModel.controlLockedLive.value == true && !owner.isFullscreenLocked) return
        owner.liveViewModel.selectedDevice.value?.let { device ->
            DeviceCommands.movePtzTo(owner.sharedDeviceViewModel, device, x, y)
            Toast.makeText(owner.context, owner.getString(R.string.solsalix_lite_163),
                Toast.LENGTH_SHORT).show()
        }
    }

    override fun onStart() {
        val b = owner.viewBinding as DashboardBinding
        b.talkIcon.setImageResource(R.drawable.ic_talk2)
        val tvLive = owner.overlayView?.findViewById<TextView>(R.id.tv_center)
        val tvLand = owner.landPopup?.findViewInContent(R.id.tv_center) as TextView?
        val device = owner.liveViewModel.selectedDevice.value!!
        if (device.feature.contains(Feature.FULL_DUPLEX_TWOWAY_AUDIO) &&
            owner.liveViewModel.isFullDuplexActive(device)) {
            tvLive?.text = owner.getString(R.string.solsalix_lite_209)
            tvLand?.text = owner.getString(R.string.solsalix_lite_209)
        } else {
            tvLive?.text = owner.getString(R.string.solsalix_lite_129)
            tvLand?.text = owner.getString(R.string.solsalix_lite_129)
            // Only the push-to-talk branch mutes playback, and only when the user had not muted it
            // already; it also swaps the audio and capture icons to match.
            if (!owner.audioMuted) {
                owner.liveViewModel.audioPlayer?.setMuted(true)
                b.imageP0.setImageResource(R.drawable.ic_aud_off)
                b.captureIcon.setImageResource(R.drawable.ic_col_pic)
            }
        }
    }
}

// The gen 2 screen's views and state under the names the talk handlers use: the portrait talk
// button (its click opens the talk panel), the second audio icon that talk's end (ViewStateK)
// resets beside imageP0, the talk overlay in the bottom sheet, the pause flag and the player.
private val DashboardBinding.talkIcon get() = imageU0
private val DashboardBinding.captureIcon get() = imageQ0
private val LiveViewFragment2.overlayView get() = panelView
private val LiveViewFragment2.handlerPaused get() = wasPaused
private val com.drarano.unify.ui.main.liveview.LiveViewViewModel.audioPlayer get() = liveViewControl
