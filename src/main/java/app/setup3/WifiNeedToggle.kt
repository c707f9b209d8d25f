/*
 * Sets the setup data's mNeedSetWifi flag, true for mode 0 and false for any other mode. It then
 * asks the setup model to check the Wi-Fi setup page, always writing the flag first.
 */
package app.setup3

import com.drarano.unify.model.SetupData

class WifiNeedToggle(val setupData:SetupData, val fragment:BaseSetupFragment<*>, val mode:Int):Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                setupData.mNeedSetWifi = true
                fragment.setupModel.checkWifiSetupPage()
            }
            else -> {
                setupData.mNeedSetWifi = false
                fragment.setupModel.checkWifiSetupPage()
            }
        }
    }
}
