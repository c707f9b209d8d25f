/*
 * Runs one setup decision for a SetupLoadingFragment, chosen by kind, using the given SetupData.
 * Kind 0 picks the next page: device settings in recovery mode, the device info page in manual DA
 * flow, or otherwise the next setup step. Kind 1 and every other value set mNeedSetWifi to true or
 * false and then re-run the Wi-Fi setup page check.
 */
package app.setup3

import app.auth2.BundleUtils
import app.device.ui.DeviceSettingFragment
import com.drarano.unify.model.SetupData

class SetupDataAction(val setupData: SetupData, val fragment: SetupLoadingFragment, val kind: Int) :
    Function0<Unit> {


    override fun invoke() {
        when (kind) {
            0 -> {
                setupData.let {
                    if (it.mRecoveryMode) {
                        val model = fragment.setupModel
                        val mac = it.mRecoveryMac
                        val deviceSettingFragment = DeviceSettingFragment()
                        // The settings page gets the recovery MAC under key_mac, and key_idx is
                        // set to 0 on the bundle afterwards.
                        val bundle = BundleUtils.createBundle("key_mac", 0, mac, "key_uid")
                        bundle.putInt("key_idx", 0)
                        deviceSettingFragment.arguments = bundle
                        model.logPageView(deviceSettingFragment)
                    } else if (fragment.setupModel.setupCoordinator.value.mOpMode == SetupData.OPMODE_MANUAL && fragment.setupModel.setupCoordinator.value.mFlow == SetupData.FLOW_DA) {
                        fragment.setupModel.logPageView(SetupDeviceInfoFragment())
                    } else {
                        fragment.setupModel.goToNextSetupStep()
                    }
                    return
                }

            }

            1 -> {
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
