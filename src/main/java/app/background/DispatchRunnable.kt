package app.background

import android.view.View
import app.ble.BleDevice
import com.drarano.uaprepository.PTControlMode
import com.drarano.unify.ui.main.liveview.LiveViewViewModel
import app.automation3.PanTiltView
import app.liveview3.LiveViewFragment
import app.liveview3.LiveViewFragment2 as SingleLiveViewFragment

/**
 * Runs one action chosen by kind on target. target must be the type that kind's branch casts it
 * to, or run throws ClassCastException. A kind without a branch here does nothing.
 */
class DispatchRunnable(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            7 -> {
                val fragment = target as LiveViewFragment
                val bottomSheetPod = fragment.bottomSheetPod
                if (bottomSheetPod != null) {
                    // INVISIBLE, so the pod keeps its layout space while hidden.
                    bottomSheetPod.visibility = View.INVISIBLE
                    val imageView = bottomSheetPod.iconView
                    if (imageView != null) {
                        imageView.visibility = View.INVISIBLE
                    }
                }
                // In TAP mode the tap grid's visibility is worked out again once the marker is
                // hidden. Other modes leave it unchanged.
                if (fragment.liveViewModel.repository.readPTControlMode() == PTControlMode.TAP) {
                    fragment.updatePtzControls()
                }
            }
            8 -> {
                val fragment = target as SingleLiveViewFragment
                val bottomSheetPod = fragment.bottomSheetPod
                if (bottomSheetPod != null) {
                    bottomSheetPod.visibility = View.INVISIBLE
                    val imageView = bottomSheetPod.iconView
                    if (imageView != null) {
                        imageView.visibility = View.INVISIBLE
                    }
                }
                if (fragment.liveViewModel().repository.readPTControlMode() == PTControlMode.TAP) {
                    fragment.updateTapPtz()
                }
            }
            // postValue may be called from any thread. Observers receive TRUE later on the main
            // thread.
            9 -> (target as LiveViewViewModel).delayedEvent.postValue(java.lang.Boolean.TRUE)
            17 -> (target as View).invalidate()
            18 -> (target as View).invalidate()
            // A BLE device a second after it read the unlock challenge (BleGattCallback, A001):
            // the key built from that challenge answers it.
            5 -> (target as BleDevice).sendUnlockKey()
            // The local storage player's controls, 1500 ms after the latest seek (hideControlsRunnable).
            14 -> (target as app.calendar.LocalStoragePlaybackFragment).setControlsVisible(false)
        }
    }
}

// The pan-tilt control (its whole view and its red marker) that kinds 7 and 8 hide once the
// marker's auto-hide delay has passed: PanTiltView.showRedView shows both and asks for that delay.
private val LiveViewFragment.bottomSheetPod: PanTiltView? get() = panTiltView
private val SingleLiveViewFragment.bottomSheetPod: PanTiltView? get() = ptzControl
private val PanTiltView.iconView: android.widget.ImageView? get() = redView
