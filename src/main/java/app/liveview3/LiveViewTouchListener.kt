/*
 * Handles touches on the live view. Kind 0 passes them to the stream, the pan-tilt control and the
 * landscape panel toggle. Any other kind hides both panels. Both branches consume the event.
 */
package app.liveview3

import android.view.MotionEvent
import android.view.View
import app.background.DispatchRunnable
import app.binding.MainScreenBinding
import app.media.AppUtils
import com.drarano.uaprepository.PTControlMode
import com.drarano.unify.model.Feature

class LiveViewTouchListener(val fragment: LiveViewFragment, val kind: Int) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (kind) {
            0 -> { if (fragment.liveStream != null) {
                fragment.liveStream!!.onTouch(view, event)
                val device = fragment.liveViewModel.selectedDevice.value
                if (device != null && device.feature?.contains(Feature.PTZ) == true) {
                    // Only applies when not recording. In SWIPE mode, the pan-tilt view gets the
                    // event. In TAP mode, a finger lift refreshes the controls and restarts a 5000
                    // ms timer, because removeCallbacksAndMessages(null) first drops every pending
                    // callback on uiHandler. While recording, in any mode but SWIPE, the grid is
                    // hidden.
                    if (!fragment.liveStream!!.isRecording) { if (fragment.liveViewModel.repository.readPTControlMode() == PTControlMode.SWIPE) { fragment.panTiltView?.onTouchEvent(event) } else if (fragment.liveViewModel.repository.readPTControlMode() == PTControlMode.TAP && event.action == MotionEvent.ACTION_UP) { fragment.updatePtzControls(); if (fragment.isLandscape) { val B = fragment.viewBinding as MainScreenBinding; AppUtils.setViewVisible(B.menuLayoutA, fragment.liveViewModel.controlsHidden.value == false) }; fragment.uiHandler.removeCallbacksAndMessages(null); fragment.uiHandler.postDelayed(DispatchRunnable(fragment, 7), 5000) } } else if (fragment.liveViewModel.repository.readPTControlMode() != PTControlMode.SWIPE) { AppUtils.hideView((fragment.viewBinding as MainScreenBinding).gridLayout) }
                } }
                // Runs even when liveStream is null. A press shorter than 500 ms counts as a tap:
                // down at 1000 and up at 1400 gives 400. In landscape, the tap passes true to
                // showLandscapePanel when menuLayoutB is not visible, and false otherwise.
                if (event.action == MotionEvent.ACTION_UP) { if (event.eventTime - event.downTime < 500) { if (fragment.isLandscape) { fragment.showLandscapePanel((fragment.viewBinding as MainScreenBinding).menuLayoutB.visibility != View.VISIBLE) } } }
                return true
            }
            else -> { fragment.animateTopPanel(false); fragment.animateBottomPanel(false); return true }
        }
    }
}
