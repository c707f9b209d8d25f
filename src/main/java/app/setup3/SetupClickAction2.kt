/*
 * Handles clicks for DeviceSetupFragment's buttons according to mode. Mode 0 shows a confirmation
 * dialog whose enable button runs DeviceSetupAction. Any other mode turns both audio modes off and
 * opens the uid page. Each instance carries the solsalixId, uid and idx it was built with.
 */
package app.setup3

import android.view.View
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.util.DeviceCommands
import com.drarano.unify.ui.activity.MainActivity

class SetupClickAction2(
    @JvmField val fragment: DeviceSetupFragment,
    @JvmField val solsalixId: String,
    @JvmField val uid: Int,
    @JvmField val idx: Int,
    @JvmField val mode: Int
) : (View) -> Unit {
    override operator fun invoke(view: View) {
        when (mode) {
            0 -> {
                // Ask for confirmation before enabling
                val dialogController = fragment.dialogController
                val title = fragment.getString(2131755950)
                val message = fragment.getString(2131755971)
                val cancelText = fragment.getString(2131757157)
                val cancelButton = NeutralButton(cancelText)
                val enableText = fragment.getString(2131755939)
                // The enable button gets the same ID triple, so its action targets the device this
                // click was built for.
                val enableAction = DeviceSetupAction(fragment, solsalixId, uid, idx)
                // The dialog controller is cast to MainActivity, so showing the dialog throws
                // ClassCastException if the host is any other activity.
                val enableButton = Button2(enableAction, enableText)
                val dialog = DialogCondition(title, message, enableButton, cancelButton)
                (dialogController as MainActivity).showDialog(dialog)
            }
            else -> {
                val device = fragment.setupDeviceInfo
                val deviceModel = fragment.getDeviceViewModel()
                // Both audio-mode commands get false before the uid page opens.
                // setupDeviceInfo is lateinit, so this throws if it was never assigned.
                DeviceCommands.setAudioModeAlt(deviceModel, device, false)
                // getDeviceViewModel returns the same Lazy-held instance as deviceModel above, so
                // both commands go to one view model.
                DeviceCommands.setAudioMode(fragment.getDeviceViewModel(), device, false)
                fragment.getSetupModel().openUidPage(uid, idx, solsalixId)
            }
        }
    }
}
