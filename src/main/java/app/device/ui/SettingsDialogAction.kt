package app.device.ui

import app.binding.MainBinding
import app.navigation.DeviceRequest
import app.util.DeviceCommands

/**
 * Buttons of the device settings screen's dialogs; kind selects the button:
 * 0 continues the Wi-Fi setup of an offline device, 1 cancels the hybrid privacy confirmation and
 * puts its switch back off, 2 confirms it and turns the feature on, 3 opens the panorama screen to
 * rescan after the image was rotated.
 */
class SettingsDialogAction(private val owner: DeviceSettingFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> owner.onSetupRequested(false)
            1 -> (owner.viewBinding as MainBinding).confirmSwitch.isChecked = false
            2 -> {
                val dev = owner.deviceSettingViewModel.device.value
                DeviceCommands.setFeatureEnable(owner.sharedDeviceViewModel, dev, true)
                DeviceCommands.setLinkedFeatureEnable(owner.sharedDeviceViewModel, dev, true)
            }
            else -> owner.deviceSettingViewModel.navigateTo(DeviceRequest.DraviLix)
        }
    }
}
