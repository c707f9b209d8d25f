/*
 * Reacts to the other-hub pairing page's events, picked by kind. Kind 0 observes connectEvent
 * while isConnecting is false. On true it removes itself and connects to the selected hub; on
 * false it removes itself and rechecks hub availability. It ignores null, and any value that
 * arrives while isConnecting is set. Any other kind handles the close click: it shows a leave
 * dialog whose leave button runs OtherHubAction kind 1 and whose cancel button has no action.
 */
package app.dispatch

import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.media.DebugLog
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

class OtherHubObserver(
    val kind: Int,
    val fragment: OtherHubPairFragment,
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                (it as Boolean?)?.also {
                    if (it && !fragment.otherHubViewModel.isConnecting) {
                        // Removing this observer first means later values on connectEvent cannot
                        // start a second connect.
                        fragment.otherHubViewModel.connectEvent.removeObservers(fragment)
                        val model = fragment.otherHubViewModel
                        // If the selected device lacks solsaLixNo, uid or idx, the observer stays
                        // removed and no connect is attempted.
                        val solsaLixNo = fragment.otherHubViewModel.selectedDevice?.solsaLixNo ?: return
                        val uid = fragment.otherHubViewModel.selectedDevice?.uid ?: return
                        val idx = fragment.otherHubViewModel.selectedDevice?.idx ?: return
                        // Queued handler work is cleared only once all three values are present,
                        // right before connecting.
                        model.handler.removeCallbacksAndMessages(null)
                        model.connectHub(solsaLixNo, uid, idx)
                        DebugLog.logDebug(fragment.otherHubViewModel.selectedDevice)
                    } else if (!it && !fragment.otherHubViewModel.isConnecting) {
                        fragment.otherHubViewModel.connectEvent.removeObservers(fragment)
                        val model = fragment.otherHubViewModel
                        model.handler.removeCallbacksAndMessages(null)
                        model.recheckIsAvailableHub()
                    }
                }
            }
            else -> {
                (fragment.dialogHost() as MainActivity).showDialog(
                    DialogCondition(
                        title = fragment.getString(R.string.nav_right_leave),
                        message = fragment.getString(R.string.dialog_setup_hub_limited_contents_1),
                        right = Button2(
                            2,
                            OtherHubAction(1, fragment),
                            fragment.getString(R.string.nav_right_leave)
                        ),
                        top = NeutralButton(
                            6,
                            null,
                            fragment.getString(R.string.pop_btn_cancel)
                        )
                    )
                )
            }
        }
    }
}
