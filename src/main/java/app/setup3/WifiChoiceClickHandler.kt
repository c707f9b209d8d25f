/*
 * Handles the Wi-Fi choice click. caseIndex 0 records that Wi-Fi need not be set, and any other
 * value records that it must; in both cases the setup model then checks the next step.
 */
package app.setup3

import android.view.View
import com.drarano.unify.model.SetupData

class WifiChoiceClickHandler(
    private val setupData: SetupData,
    private val wifiFragment: SetupDeviceFragment,
    private val caseIndex: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        when (caseIndex) {
            0 -> {
                setupData.mNeedSetWifi = false
                wifiFragment.getSetupModel().checkNextSetupStep()
            }
            else -> {
                setupData.mNeedSetWifi = true
                wifiFragment.getSetupModel().checkNextSetupStep()
            }
        }
    }
}
