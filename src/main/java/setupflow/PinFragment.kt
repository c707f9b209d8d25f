package setupflow

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.automation2.SettingsPage
import app.binding.StatusIconBinding
import app.ble.BleDevice
import app.media.AppUtils
import app.media.AppUtils.setDebouncedClick
import app.setup3.BaseSetupFragment
import app.setup3.StepResult
import com.drarano.unify.R

/**
 * The PIN page SharedSetupViewModel.openPinPage opens (BLE flow, setup-code flow): the device's PIN
 * is typed into the input, and Continue stores it in the setup data, shows the setup progress and
 * connects to the device (as PinCodeClickAction does on app.setup3.DeviceNameFragment, the tree's
 * page of another version that holds the same step); the connection's answer leads on.
 */
class PinFragment : BaseSetupFragment<StatusIconBinding>() {
    /** Puts back the setup this page was opened in, which going back past the connecting page resets (app.enummap.SetupFragment.onDestroyView). */
    private var keepSetup: () -> Unit = {}

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): StatusIconBinding {
        val view = inflater.inflate(R.layout.status_icon, container, false)
        return StatusIconBinding(
            view as ConstraintLayout,
            view.findViewById<Button>(R.id.btn_continue),
            view.findViewById<EditText>(R.id.input_device_name),
            view.findViewById<ImageView>(R.id.input_location),
            view.findViewById<ImageView>(R.id.input_name),
            view.findViewById<LinearLayout>(R.id.layer_title),
            view.findViewById<TextView>(R.id.setup_device_error_msg),
            view.findViewById<TextView>(R.id.text_wifi)
        )
    }

    override fun setupViews() {
        viewBinding.textWifi.text = getString(R.string.enter_pin_code)
        val data = setupModel.setupCoordinator.getSetupData()
        val codeInfo = setupModel.setupCodeInfo
        val device = setupModel.selectedDevice
        val codeFlow = setupModel.isSetupCodeFlow
        keepSetup = {
            setupModel.setupCoordinator.currentSetupData = data
            setupModel.setupCodeInfo = codeInfo
            setupModel.selectedDevice = device
            setupModel.isSetupCodeFlow = codeFlow
        }
        // The connection's answer (Client2Callback): a connected device goes on to its ethernet or
        // Wi-Fi step, as the device connection page does; a refused one (wrong PIN) is told on
        // the page, and Continue tries again.
        AppUtils.observeLiveData(setupModel.connectResult, this) { result ->
            when (result) {
                StepResult.Success -> {
                    progressController.showPage(SettingsPage.Setup)
                    if (setupModel.setupCoordinator.getSetupData().isBleEthernetModel()) {
                        setupModel.checkEthernetState()
                    } else {
                        setupModel.checkWifiSetupPage()
                    }
                }
                StepResult.Failed -> {
                    progressController.showPage(SettingsPage.Setup)
                    viewBinding.setupDeviceErrorMsg.text = getString(R.string.scan_qrcode_error2)
                }
                else -> {}
            }
        }
    }

    override fun setupListeners() {
        viewBinding.continueButton.setDebouncedClick(500L) {
            if (setupModel.selectedDevice == null) keepSetup()
            setupModel.setupCoordinator.getSetupData().pinCode = viewBinding.input.text.toString()
            // a Bluetooth camera is reached on the connecting page (as after the step page), which unlocks it with the PIN
            if (setupModel.selectedDevice is BleDevice) return@setDebouncedClick setupModel.openResultPage()
            progressController.navigateToSettings(SettingsPage.Setup)
            setupModel.startDeviceConnection(true)
        }
    }
}
