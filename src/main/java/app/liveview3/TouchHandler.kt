package app.liveview3

import android.view.MotionEvent
import android.view.View
import app.background.DispatchRunnable
import app.media.AppUtils
import com.drarano.uaprepository.PTControlMode
import com.drarano.unify.model.Feature

/**
 * The gen 2 twin of LiveViewTouchListener: kind 0 handles touches on the live stream view (the
 * player first, then SWIPE or TAP pan-tilt control for a PTZ device, then a short tap in landscape
 * toggles the landscape bars); any other kind (the sheet mask) closes both sheets. Both consume the
 * touch.
 */
class TouchHandler(val fragment: LiveViewFragment2, val kind: Int) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                val player = fragment.player
                if (player != null) {
                    player.onTouch(view, event)
                    val device = fragment.liveViewModel.selectedDevice.value
                    if (device != null && device.feature?.contains(Feature.PTZ) == true) {
                        val mode = fragment.liveViewModel.repository.readPTControlMode()
                        if (!player.isRecording) {
                            if (mode == PTControlMode.SWIPE) {
                                fragment.ptzControl?.onTouchEvent(event)
                            } else if (mode == PTControlMode.TAP && event.action == MotionEvent.ACTION_UP) {
                                // A tap shows the tap grid; only the latest tap's hide timer runs.
                                fragment.updateTapPtz()
                                if (fragment.isLandscape) {
                                    AppUtils.setViewVisible(fragment.viewBinding.menuLayoutA, fragment.liveViewModel.controlsHidden.value == false)
                                }
                                fragment.handler.removeCallbacksAndMessages(null)
                                fragment.handler.postDelayed(DispatchRunnable(fragment, 8), 5000)
                            }
                        } else if (mode != PTControlMode.SWIPE) {
                            fragment.hidePtzGrid()
                        }
                    }
                }
                // Under 500 ms from down to up counts as a tap; in landscape it shows the bars
                // when the bottom bar is hidden, and hides them otherwise.
                if (event.action == MotionEvent.ACTION_UP && event.eventTime - event.downTime < 500 && fragment.isLandscape) {
                    fragment.showLandPanel(fragment.viewBinding.menuLayoutB.visibility != View.VISIBLE)
                }
                return true
            }
            else -> {
                fragment.animateTopPanel(false)
                fragment.animateBottomPanel(false)
                return true
            }
        }
    }
}
