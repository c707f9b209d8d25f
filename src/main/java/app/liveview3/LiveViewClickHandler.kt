/*
 * Runs one of several live-view click or toggle actions on a LiveViewFragment, choosing the action
 * by kind. Kinds 0 to 5 expect a View as the argument, and kinds 6 and above expect a Boolean; any
 * other argument type throws ClassCastException at the cast. The branches work through the
 * fragment and its liveViewModel, reading recording, pending and selected-device state.
 */
package app.liveview3

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.Toast
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.media.DebugLog
import com.drarano.unify.R
import app.liveview2.LiveViewPlayer2
import com.drarano.unify.ui.activity.MainActivity
import kotlin.jvm.internal.Lambda

class LiveViewClickHandler(
    val fragment: LiveViewFragment,
    val kind: Int
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(p: Any?) {
        when (kind) {
            0 -> {
                val v = p as View
                // While recording, no snapshot is taken directly: a dialog appears whose yes
                // button runs ChannelCallback(fragment, 5) and whose no button has no action. The
                // cast requires dialogController to be a MainActivity.
                if (fragment.liveViewModel.isRecording.value == true) {
                    (fragment.dialogController as MainActivity).showDialog(
                        DialogCondition(
                            fragment.getString(R.string.dialog_recording_title_snapshot), fragment.getString(
                                R.string.dialog_recording_message_snapshot),
                            right = PositiveButton(ChannelCallback(fragment, 5), fragment.getString(R.string.pop_btn_yes)),
                            left = NeutralButton(fragment.getString(R.string.pop_btn_no))
                        )
                    )
                } else {
                    // The stream is stopped before the selected device is reported to
                    // onSnapshotDone; with no device selected, the stream still stops but nothing
                    // is reported.
                    fragment.stopStream()
                    fragment.liveViewModel.selectedDevice.value?.also { fragment.liveViewModel.onSnapshotDone.invoke(it) }
                }
            }
            // Delegates entirely to the companion-level onSnapshotClick.
            1 -> { val v = p as View; LiveViewFragment.onSnapshotClick(fragment) }
            2 -> {
                val v = p as View
                // A true pendingState is cleared with a toast first; landscape is then requested
                // in every case.
                if (fragment.liveViewModel.pendingState.value == true) {
                    fragment.liveViewModel.pendingState.value = false
                    Toast.makeText(fragment.activity, fragment.getString(R.string.fullscreen_locked), Toast.LENGTH_SHORT).show()
                }
                fragment.activity?.apply { requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }
            }
            3 -> {
                val v = p as View
                // Kinds 3, 4 and 5 differ only in the overlay they pass, and each then reveals the
                // top panel.
                fragment.updateOverlay(PrimaryOverlay)
                fragment.animateTopPanel(true)
            }
            4 -> {
                val v = p as View
                fragment.updateOverlay(SecondaryOverlay)
                fragment.animateTopPanel(true)
            }
            5 -> {
                val v = p as View
                fragment.updateOverlay(TertiaryOverlay)
                fragment.animateTopPanel(true)
            }
            6 -> {
                val v = p as Boolean
                DebugLog.logDebug("Siren Change $v")
                // The wave view is set to full for both true and false. The toast appears only for
                // true and shows the selected device's alarm duration, or 0 when any link in that
                // chain is null.
                fragment.sirenWaveView?.setPercentOfLoading(100)
                if (v) Toast.makeText(
                    fragment.context,
                    fragment.getString(R.string.siren_setting, fragment.getString(R.string.second, fragment.liveViewModel.selectedDevice.value?.setting?.alarm?.duration ?: 0)),
                    Toast.LENGTH_SHORT
                ).show()
            }
            7 -> {
                val v = p as Boolean
                DebugLog.logDebug("Spotlight Change $v")
                // Same flow as kind 6, with the spotlight duration. It also passes false to
                // scheduleSpotlight, but only for LiveViewPlayer2 streams.
                fragment.spotlightWaveView?.setPercentOfLoading(100)
                (fragment.liveStream as? LiveViewPlayer2)?.scheduleSpotlight(false)
                if (v) Toast.makeText(
                    fragment.context,
                    fragment.getString(R.string.siren_setting, fragment.getString(R.string.second, fragment.liveViewModel.selectedDevice.value?.setting?.spotlight?.duration ?: 0)),
                    Toast.LENGTH_SHORT
                ).show()
            }
            else -> {
                // Only logs and passes false to scheduleSpotlight; no wave view or toast is
                // touched here.
                val v = p as Boolean
                DebugLog.logDebug("Spotlight Change $v")
                (fragment.liveStream as? LiveViewPlayer2)?.scheduleSpotlight(false)
            }
        }
    }
}
