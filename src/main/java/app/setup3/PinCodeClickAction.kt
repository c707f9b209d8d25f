/*
 * Handles two clicks on the PIN screen. Kind 0 stores the typed PIN in the setup data, opens the
 * Setup settings page and starts the device connection. Any other kind resets the input, hides the
 * keyboard and clears focus from the PIN field.
 */
package app.setup3

import android.view.View
import app.automation2.SettingsPage
import app.binding.StatusIconBinding
import com.drarano.unify.ui.activity.MainActivity

class PinCodeClickAction(
    private val fragment: DeviceNameFragment,
    private val binding: StatusIconBinding,
    private val kind: Int
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                val setupData = fragment.getSetupModel().setupCoordinator.getSetupData()
                // The PIN is stored before the connection starts, so it is already in the setup
                // data when startDeviceConnection runs.
                setupData.pinCode = binding.pinInput.getText().toString()
                (fragment.getActivityHost() as MainActivity).navigateToSettings(SettingsPage.Setup)
                fragment.getSetupModel().startDeviceConnection(true)
            }
            else -> {
                fragment.resetInputState()
                fragment.hideKeyboard()
                binding.pinInput.clearFocus()
            }
        }
    }
}
