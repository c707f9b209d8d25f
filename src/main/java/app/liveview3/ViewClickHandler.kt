/*
 * Runs one live-view action per integer case: invoke switches on caseId to call PTZ presets, take
 * a snapshot, restart live, open bottom panels, toast spotlight results or open Solsalix.
 * Everything read or changed lives on the given LiveViewFragment2 and its liveViewModel, and the
 * handler holds only its two constructor values. Cases 26 to 28 cast the argument to Boolean, and
 * the others ignore it.
 */
package app.liveview3

import android.app.Activity
import android.widget.Toast
import app.liveview2.LiveViewPlayer2
import app.media.DebugLog
import com.drarano.unify.ui.activity.MainActivity
import kotlin.jvm.internal.Lambda

/**
 * Shared callback for the live view's click and spotlight listeners; [caseId] selects the action.
 */
class ViewClickHandler(
    val fragment: LiveViewFragment2,
    val caseId: Int
) : Lambda<Unit>(1), (Any?) -> Unit {
    /**
     * Lambda arity 1 matches the single p1 parameter. In the casting cases, a null or non-Boolean
     * p1 makes the cast throw.
     */
    override fun invoke(p1: Any?) {
        when(caseId) {
            // Cases pair up on one preset number, so caseId 0 and 1 both call applyPtzPreset with
            // 1. Preset 5 is reached only through caseId 18.
            0 -> LiveViewFragment2.applyPtzPreset(fragment, 1)
            1 -> LiveViewFragment2.applyPtzPreset(fragment, 1)
            2 -> LiveViewFragment2.applyPtzPreset(fragment, 2)
            3 -> LiveViewFragment2.applyPtzPreset(fragment, 2)
            4 -> LiveViewFragment2.applyPtzPreset(fragment, 3)
            5 -> LiveViewFragment2.applyPtzPreset(fragment, 3)
            6 -> LiveViewFragment2.snapshotWithPermission(fragment)
            7 -> LiveViewFragment2.applyPtzPreset(fragment, 4)
            8 -> LiveViewFragment2.applyPtzPreset(fragment, 4)
            9 -> LiveViewFragment2.applyPtzPreset(fragment, 6)
            10 -> LiveViewFragment2.applyPtzPreset(fragment, 6)
            11 -> LiveViewFragment2.applyPtzPreset(fragment, 7)
            12 -> LiveViewFragment2.applyPtzPreset(fragment, 7)
            13 -> LiveViewFragment2.applyPtzPreset(fragment, 8)
            14 -> LiveViewFragment2.applyPtzPreset(fragment, 8)
            15 -> LiveViewFragment2.applyPtzPreset(fragment, 9)
            16 -> LiveViewFragment2.applyPtzPreset(fragment, 9)
            17 -> {
                // The portrait feature is switched off, with a toast, only when its value is true
                // and fullscreen is not locked. A null value counts as not enabled.
                if (fragment.liveViewModel.portraitFeatureEnabled.value == true && !fragment.isFullscreenLocked) {
                    fragment.liveViewModel.portraitFeatureEnabled.value = false
                    Toast.makeText(
                        fragment.activity,
                        fragment.getString(2131756180),
                        0
                    ).show()
                }
                // The orientation request runs whether or not the branch above fired. It is
                // skipped only when the fragment has no activity.
                val activity: Activity? = fragment.activity
                if (activity != null) {
                    activity.setRequestedOrientation(0)
                }
            }
            18 -> LiveViewFragment2.applyPtzPreset(fragment, 5)
            19 -> fragment.startLive(true)
            20 -> {
                // Each panel case sets the panel first and then opens the bottom sheet to show it.
                fragment.showBottomPanel(TalkPanel)
                fragment.showBottomSheet(true)
            }
            21 -> {
                fragment.showBottomPanel(SpotlightPanel)
                fragment.showBottomSheet(true)
            }
            22 -> {
                fragment.showBottomPanel(SirenPanel)
                fragment.showBottomSheet(true)
            }
            23 -> {
                val profiles = fragment.profiles
                // A null or empty profile list leaves the panel closed, so this click then does
                // nothing.
                if (profiles != null && profiles.isNotEmpty()) {
                    fragment.showBottomPanel(ResolutionPanel)
                    fragment.showBottomSheet(true)
                }
            }
            24 -> {
                fragment.showBottomPanel(PresetPanel)
                fragment.showBottomSheet(true)
            }
            25 -> fragment.startLive(false)
            26 -> {
                // Cases 26 and 27 share their first steps: log the result, then call
                // setLoading(false) on the player only when it is a LiveViewPlayer2.
                val value = p1 as Boolean
                DebugLog.logDebug("Spotlight Change $value")
                val spotlightWaveView = fragment.spotlightWaveView
                if (spotlightWaveView != null) {
                    // Fills the wave view's loading percentage to 100 before any toast is shown.
                    spotlightWaveView.setPercentOfLoading(100)
                }
                val player = fragment.player
                if (player is LiveViewPlayer2) {
                    player.setLoading(false)
                }
                if (value) {
                    val context = fragment.context
                    val device = fragment.liveViewModel.device.value
                    // The duration falls back to 0 when the device, its setting or its spotlight
                    // part is null. With no device loaded, the message is built with 0.
                    val duration = device?.setting?.spotlight?.duration ?: 0
                    // The inner string is formatted with the duration, then passed as the format
                    // argument of the outer string.
                    Toast.makeText(
                        context,
                        fragment.getString(
                            2131755393,
                            fragment.getString(2131755922, duration)
                        ),
                        0
                    ).show()
                }
            }
            27 -> {
                val value2 = p1 as Boolean
                DebugLog.logDebug("Spotlight Change $value2")
                // Unlike case 26, this toast is shown whatever the Boolean value is.
                Toast.makeText(
                    fragment.context,
                    fragment.getString(2131758177),
                    0
                ).show()
                val player2 = fragment.player
                if (player2 is LiveViewPlayer2) {
                    player2.setLoading(false)
                }
            }
            28 -> {
                p1 as Boolean
                // In landscape the land panel is hidden; otherwise the bottom sheet is closed
                // instead.
                if (fragment.isLandscape) {
                    fragment.showLandPanel(false)
                } else {
                    fragment.showBottomSheet(false)
                }
                // Cancelling the stored toast before replacing it keeps repeated calls from
                // stacking toasts. fragment.toast then holds the newest one.
                val toast2 = fragment.toast
                if (toast2 != null) {
                    toast2.cancel()
                }
                val toast3 = Toast.makeText(
                    fragment.context,
                    fragment.getString(2131758406),
                    0
                )
                fragment.toast = toast3
                if (toast3 != null) {
                    toast3.show()
                }
            }
            else -> {
                // Any caseId outside 0 to 28, negative ones included, lands here. requireActivity
                // throws if the fragment is detached, and the cast requires the host to be a
                // MainActivity.
                val activity3 = fragment.requireActivity() as MainActivity
                val model = fragment.liveViewModel
                val value4 = model.device.value
                // With no device loaded, null is passed on in place of the number.
                val statusMsg = if (value4 != null) value4.solsalixNoWithUid else null
                MainActivity.openSolsalix(
                    activity3,
                    statusMsg,
                    null,
                    null,
                    ConnectTask(fragment, 7),
                    6
                )
            }
        }
    }
}

// The gen 1 twin (LiveViewClickHandler 7) ends the player's spotlight keep-alive under this name.
private fun LiveViewPlayer2.setLoading(on: Boolean) = scheduleSpotlight(on)
