/*
 * Turns raw device-rotation readings into requested screen orientations for one of two live-view
 * fragments, chosen by mode. Mode 0 drives LiveViewFragment with a MainScreenBinding and its
 * currentPage. Any other mode drives LiveViewFragment2 with a DashboardBinding and its
 * currentStatus. Readings fall into four narrow bands with dead zones between them, and each band
 * stores a state code in the fragment. An orientation is requested only when that code changes and
 * nothing blocks rotation.
 */
package app.liveview3

import android.content.Context
import android.content.pm.ActivityInfo
import android.hardware.SensorManager
import android.view.OrientationEventListener
import android.view.View
import app.binding.DashboardBinding
import app.binding.MainScreenBinding
import app.common.ViewProvider
import app.ui.base.BaseFragment

/**
 * mode must match the runtime types of host and views, since each branch casts both; a mismatch
 * throws ClassCastException on the first reading. As with any OrientationEventListener, callbacks
 * arrive only after enable() is called.
 */
class LiveViewOrientationListener(val host: BaseFragment<*>, val views: ViewProvider, context: Context, val mode: Int) : OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
    override fun onOrientationChanged(orientation: Int) {
        when (mode) {
            0 -> {
                val fragment = host as LiveViewFragment
                // Returns before touching the state code, so readings taken while auto-rotate is
                // off leave currentPage at its old value.
                if (fragment.isAutoRotateEnabled().not()) return
                val views = views as MainScreenBinding

                //landscape
                if (80 <= orientation && orientation < 101) {
                    // The 80–100 band maps to code 8 and reverse landscape. Example: a reading of
                    // 95 with currentPage 0 requests REVERSE_LANDSCAPE and stores 8; a following
                    // 97 finds 8 already stored and does nothing. Readings such as 45 or 135 match
                    // no band, nor does ORIENTATION_UNKNOWN (-1), so they change nothing.
                    if (fragment.currentPage != 8) {
                        // Rotation is skipped while pendingState is true or while either black
                        // background view is visible.
                        if (fragment.liveViewModel.pendingState.value != true) {
                            if ((views.clBlackBackground.visibility != View.VISIBLE && views.clBlackBackgroundLand.visibility != View.VISIBLE)) {
                                fragment.activity?.apply { requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE }
                            }
                        }
                    }
                    // The code is stored even when the request above was skipped. After a blocked
                    // rotation, later readings in the same band do not retry; the device must
                    // leave the band and come back.
                    fragment.currentPage = 8
                } else if (260 <= orientation && orientation < 281) {
                    // The 260–280 band maps to code 0 and landscape.
                    if (fragment.currentPage != 0) {
                        if (fragment.liveViewModel.pendingState.value != true) {
                            if ((views.clBlackBackground.visibility != View.VISIBLE && views.clBlackBackgroundLand.visibility != View.VISIBLE)) {
                                fragment.activity?.apply { requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }
                            }
                        }
                    }
                    fragment.currentPage = 0

                } else if (170 <= orientation && orientation < 191) {
                    // The 170–190 band maps to code 9 and reverse portrait. Both portrait bands
                    // also call animateBottomPanel(false), which the landscape bands never do.
                    if (fragment.currentPage != 9) {
                        if (fragment.liveViewModel.pendingState.value != true) {
                            if ((views.clBlackBackground.visibility != View.VISIBLE && views.clBlackBackgroundLand.visibility != View.VISIBLE)) {
                                fragment.activity?.apply { requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT }
                                fragment.animateBottomPanel(false)
                            }
                        }
                    }
                    fragment.currentPage = 9
                } else if ((orientation in 0..10) || (orientation in 350..360)) {
                    // Portrait covers both ends of the circle, 0–10 and 350–360, because readings
                    // wrap at 360; it maps to code 1.
                    if (fragment.currentPage != 1) {
                        if (fragment.liveViewModel.pendingState.value != true) {
                            if ((views.clBlackBackground.visibility != View.VISIBLE && views.clBlackBackgroundLand.visibility != View.VISIBLE)) {
                                fragment.activity?.apply { requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT }
                                fragment.animateBottomPanel(false)
                            }
                        }
                    }
                    fragment.currentPage = 1
                }
            }

            else -> {
                // Uses the same four bands, codes and dead zones as mode 0, but stores them in
                // currentStatus instead of currentPage.
                val fragment = host as LiveViewFragment2
                if (fragment.isAutoRotateEnabled().not()) return
                val views = views as DashboardBinding


                //landscape
                if (80 <= orientation && orientation < 101) {
                    if (fragment.currentStatus != 8) {
                        // Adds isFullscreenLocked to the blocking conditions. A locked fullscreen
                        // suppresses every rotation request in this mode, while the state code
                        // below still updates.
                        if (fragment.liveViewModel.pendingState.value != true && fragment.isFullscreenLocked.not()) {
                            if ((views.clBlackBackground.visibility != View.VISIBLE && views.clBlackBackgroundLand.visibility != View.VISIBLE)) {
                                fragment.activity?.apply { requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE }
                            }
                        }
                    }
                    fragment.currentStatus = 8
                } else if (260 <= orientation && orientation < 281) { //왼쪽 가로모드
                    if (fragment.currentStatus != 0) {
                        if (fragment.liveViewModel.pendingState.value != true && fragment.isFullscreenLocked.not()) {
                            if ((views.clBlackBackground.visibility != View.VISIBLE && views.clBlackBackgroundLand.visibility != View.VISIBLE)) {
                                fragment.activity?.apply {
                                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                }
                            }
                        }
                    }
                    fragment.currentStatus = 0

                } else if (170 <= orientation && orientation < 191) { // 반대 세로모드
                    if (fragment.currentStatus != 9) {
                        if (fragment.liveViewModel.pendingState.value != true && fragment.isFullscreenLocked.not()) {
                            if ((views.clBlackBackground.visibility != View.VISIBLE && views.clBlackBackgroundLand.visibility != View.VISIBLE)) {
                                fragment.activity?.apply {
                                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                                }
                                fragment.animateBottomPanel(false)

                            }
                        }
                    }
                    fragment.currentStatus = 9
                } else if ((orientation in 0..10) || (orientation in 350..360)) { // 세로 모드
                    if (fragment.currentStatus != 1) {
                        if (fragment.liveViewModel.pendingState.value != true  && fragment.isFullscreenLocked.not()) {
                            if ((views.clBlackBackground.visibility != View.VISIBLE && views.clBlackBackgroundLand.visibility != View.VISIBLE)) {
                                fragment.activity?.apply {
                                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                }
                                fragment.animateBottomPanel(false)
                            }
                        }
                    }
                    fragment.currentStatus = 1
                }
            }
        }
    }
}
