/*
 * Zero-argument callback: mode 0 calls BaseSetupFragment.showExitConfirm on the fragment; any
 * other mode passes a mode-2 DevicePickerHandler to the shared model's observe.
 */
package app.ralvalix

import app.setup3.BaseSetupFragment

class DevicePickerAction(private val fragment :LoadingFragment, val mode: Int) : Function0<Unit> {


    override fun invoke() {
        when (mode) {
            0->{
                BaseSetupFragment.showExitConfirm(fragment)
            }
            else->{
               var sharedDeviceViewModel= fragment.sharedModel
                sharedDeviceViewModel.observe(DevicePickerHandler(fragment, 2))
            }
        }
    }
}
