/*
 * Handles the reset page's clicks by kind. Kind 0 asks the reset view model to reset using the
 * model name chosen in setup. Any other kind shows a leave dialog whose leave button runs
 * MultiLambda kind 4 and whose cancel button has no action.
 */
package app.dispatch

import android.view.View
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.ralvalix.MultiLambda
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.setup.pair.ResetPairDeviceViewModel

class ResetClickListener(
    val kind: Int,
    val fragment: ResetPairFragment,
) : (View) -> Unit {
    override fun invoke(it: View) {
        when (kind) {
            // The model name is read from the setup data at click time, not when the listener is
            // built.
            0 -> (fragment.resetViewModel as ResetPairDeviceViewModel).resetDevice(fragment.setupModel.setupCoordinator.getSetupData().mSelectModel)
            else -> (fragment.dialogHost() as MainActivity).showDialog(
                DialogCondition(
                    title = fragment.getString(R.string.nav_right_leave),
                    message = fragment.getString(R.string.dialog_setup_hub_limited_contents_1),
                    right = Button2(
                        2,
                        MultiLambda(fragment, 4),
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
