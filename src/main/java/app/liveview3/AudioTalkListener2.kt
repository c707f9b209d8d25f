/*
 * Drives live-view talk and preset callbacks for a LiveViewFragment, and the index it was built
 * with picks the behaviour of each callback. Index 2 sends siren alarm commands to the selected
 * device through DeviceCommands. Every other index runs two-way talk: it swaps the talk button
 * icon, pauses or resets the live stream, and writes the same label into both the overlay text
 * view and the popup content text view. canStart gates talk on the RECORD_AUDIO permission, and
 * bindContentView sets up the wave view when the popup content is inflated. All state it reads or
 * changes lives on the fragment.
 */
package app.liveview3

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.automation3.PopupController
import app.automation3.PopupListener
import app.automation3.ProgressListener
import app.automation3.ViewReadyListener
import app.binding.MainScreenBinding
import app.util.DeviceCommands
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.view.CircleWaveView

class AudioTalkListener2(
    val fragment: LiveViewFragment,
    val index: Int,
) : SirenStateListener, ProgressListener, PopupListener, ViewReadyListener {


    override fun onProgressStart() {
        when (index) {
            // Index 2 sends setSirenAlarmDefault without a callback; when no device is selected,
            // nothing is sent and the method simply returns.
            2 -> {
                val sharedVM = fragment.sharedViewModel
                val selectedDev = fragment.liveViewModel.selectedDevice.value
                if (selectedDev != null) {
                    DeviceCommands.setSirenAlarmDefault(2, null, selectedDev, sharedVM, false)
                    return
                }
                return
            }
            else -> {
                val binding = fragment.viewBinding as MainScreenBinding
                // The safe call makes this a no-op when no stream exists, but the icon and labels
                // below are still updated.
                fragment.liveStream?.pause()
                binding.imageU0.setImageResource(R.drawable.play)
                // the label exists both in the overlay and in the popup content
                val talkOverlay = fragment.overlayView
                val overlayLabel = talkOverlay?.findViewById<TextView>(R.id.tx_view)
                var contentLabel: TextView? = null
                val controller = fragment.overlayController
                if (controller != null) {
                    contentLabel = controller.findViewInContent(R.id.tx_view) as TextView?
                }
                // This path requires a selected device; the !! throws if selectedDevice has no
                // value.
                val device = fragment.liveViewModel.selectedDevice.value!!
                val label: String
                // Full duplex needs both the feature flag and the view model's support check. A
                // device that has the flag but fails isFullDuplexSupported takes the
                // common_release label below.
                if (device.feature.contains(Feature.FULL_DUPLEX_TWOWAY_AUDIO) && fragment.liveViewModel.isFullDuplexSupported(device)) {
                    label = fragment.getString(R.string.talk_duple_mode)
                    overlayLabel?.text = label
                    contentLabel?.text = label
                    return
                }
                val fallback = fragment.getString(R.string.common_release)
                overlayLabel?.text = fallback
                contentLabel?.text = fallback
                return
            }
        }
    }

    /**
     * The index maps to a preset slot as 0→1, 1→-1, 4→0, and any other index→3; onSirenDisabled
     * uses the same mapping to go to the preset.
     */
    override fun onSirenEnabled() {
        when (index) {
            0 -> LiveViewFragment.savePresetImage(fragment, 1)
            1 -> LiveViewFragment.savePresetImage(fragment, -1)
            4 -> LiveViewFragment.savePresetImage(fragment, 0)
            else -> LiveViewFragment.savePresetImage(fragment, 3)
        }
    }

    override fun onSirenDisabled() {
        when (index) {
            0 -> LiveViewFragment.gotoPreset(fragment, 1)
            1 -> LiveViewFragment.gotoPreset(fragment, -1)
            4 -> LiveViewFragment.gotoPreset(fragment, 0)
            else -> LiveViewFragment.gotoPreset(fragment, 3)
        }
    }

    /**
     * bindContentView cancels the hide timer while the popup content is built, and this restarts
     * it once the popup reports it is ready.
     */
    override fun onViewReady(controller: PopupController) {
        fragment.startHideTimer()
    }

    override fun onComplete() {
        when (index) {
            2 -> {
                val sharedVM = fragment.sharedViewModel
                val selectedDev = fragment.liveViewModel.selectedDevice.value
                if (selectedDev != null) {
                    // Unlike onProgressStart, completion sends setSirenAlarm with a
                    // LiveViewClickHandler (index 6) as the follow-up and true as the last
                    // argument.
                    DeviceCommands.setSirenAlarm(1, LiveViewClickHandler(fragment, 6), selectedDev, sharedVM, true)
                    return
                }
                return
            }
            else -> {
                // Non-siren indexes only reset the live stream when talk completes; the labels set
                // in onStart are left as they are.
                fragment.liveStream?.reset()
                return
            }
        }
    }

    override fun canStart(): Boolean {
        when (index) {
            2 -> {
                return true
            }
            else -> {
                // A result of 0 is PackageManager.PERMISSION_GRANTED. The context!! requires the
                // fragment to be attached.
                if (ContextCompat.checkSelfPermission(fragment.context!!, "android.permission.RECORD_AUDIO") == 0) {
                    return true
                }
                val perms = ArrayList<String>()
                perms.add("android.permission.RECORD_AUDIO")
                // Returns false so talk does not start now. A denial comes back to
                // DeviceViewListener with index 3, which queues the microphone permission dialog.
                fragment.requestPermissionsFor(perms, 256, DeviceViewListener(fragment, 3))
                return false
            }
        }
    }

    override fun bindContentView(view: View?) {
        fragment.hideTimer?.cancel()
        if (view != null) {
            fragment.recordWaveView = view.findViewById<CircleWaveView>(R.id.circlewavev)
            val talkLabel = view.findViewById<TextView>(R.id.tx_view)
            val waveView = fragment.recordWaveView
            if (waveView != null) {
                val device = fragment.liveViewModel.selectedDevice.value
                if (device != null) {
                    if (device.feature.contains(Feature.FULL_DUPLEX_TWOWAY_AUDIO) && fragment.liveViewModel.isFullDuplexSupported(device)) {
                        talkLabel.text = fragment.getString(R.string.talk_duple_mode)
                        // Mode 1 is used for full duplex and mode 2 otherwise. When no device is
                        // selected, neither the label nor the mode is set, but the loading reset
                        // and listener below still run.
                        waveView.setMode(1)
                    } else {
                        talkLabel.text = fragment.getString(R.string.common_release)
                        waveView.setMode(2)
                    }
                }
                waveView.setPercentOfLoading(0)
                waveView.setOnStatusChangeListener(fragment.recordWaveListener)
            }
        }
    }

    /**
     * Index 2 only changes the siren text view. The talk path sets the hold-and-talk label for
     * full duplex and returns without muting.
     */
    override fun onStart() {
        when (index) {
            2 -> {
                val infoView = fragment.sirenTextView
                if (infoView != null) {
                    infoView.text = fragment.getString(R.string.event_location_user_location)
                }
            }
            else -> {
                val binding = fragment.viewBinding as MainScreenBinding
                binding.imageU0.setImageResource(R.drawable.talk_pause)
                val talkOverlay = fragment.overlayView
                val overlayLabel = talkOverlay?.findViewById<TextView>(R.id.tx_view)
                var contentLabel: TextView? = null
                val controller = fragment.overlayController
                if (controller != null) {
                    contentLabel = controller.findViewInContent(R.id.tx_view) as TextView?
                }
                val device = fragment.liveViewModel.selectedDevice.value!!
                val label: String
                if (device.feature.contains(Feature.FULL_DUPLEX_TWOWAY_AUDIO) && fragment.liveViewModel.isFullDuplexSupported(device)) {
                    label = fragment.getString(R.string.talk_hold_and_talk)
                    overlayLabel?.text = label
                    contentLabel?.text = label
                    return
                }
                val hint = fragment.getString(R.string.talk_press_and_talk)
                overlayLabel?.text = hint
                contentLabel?.text = hint
                // With autoStartEnabled, the half-duplex label is still set, but the mute and the
                // icon swaps below are skipped.
                if (fragment.autoStartEnabled) {
                    return
                }
                // half-duplex talk: mute the live audio while speaking
                val stream = fragment.liveViewModel.stream
                if (stream != null) {
                    stream.setMuted(true)
                }
                binding.imageO0.setImageResource(R.drawable.galley_select)
                binding.imageP0.setImageResource(R.drawable.group_settings)
                return
            }
        }
    }

}
