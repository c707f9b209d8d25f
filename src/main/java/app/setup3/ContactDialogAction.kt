/*
 * Click handler for the ready-device screen: mode 0 opens the shared exit confirmation, and any
 * other mode shows a one-button dialog built from three string resources and an icon.
 */
package app.setup3

import android.view.View
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import com.drarano.unify.ui.activity.MainActivity

class ContactDialogAction(
    private val owner: DeviceReadyFragment,
    private val mode: Int
) : (View) -> Unit {

    override fun invoke(view: View) {
        when (mode) {
            0 -> BaseSetupFragment.showExitConfirm(owner)
            else -> {
                // The cast below requires the owner's dialogController to be a MainActivity.
                val dialogController = owner.dialogController
                val title = owner.getString(2131757463)
                val message = owner.getString(2131757446)
                val okText = owner.getString(2131757169)
                val condition = DialogCondition(title, message, PositiveButton(6, null, okText), icon = 2131231499)
                (dialogController as MainActivity).showDialog(condition)
            }
        }
    }
}
