package app.devicelist

import app.binding.WelbenorCamerasBinding
import app.automation2.SettingsPage
import com.drarano.uaprepository.model.StripeService
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiWelbenorSettings
import com.drarano.unify.model.UiSubscriptionWelbenor
import com.drarano.unify.ui.activity.MainActivity

/**
 * The observer cases of WelbenorDevicesObserver that nothing in the app builds: the cameras screen
 * observes the settings (case 0) and its rows (case 2) through WelbenorDevicesObserver and its save
 * state with its own lambda; these cases belong to another version of the screen (binding fields x
 * and z, settings-page and setup calls it lacks). Kept out of the build.
 */
fun WelbenorDevicesObserver.invokeLibraryParts(arg0: Any?) {
        when (caseId) {
            1 -> {
                val t: WelbenorCamerasFragment = fragment
                val it: Boolean = arg0 as Boolean


                if(it) {
                    (t.progressController as MainActivity).addSettingsPage(SettingsPage.Welbenor)
                } else {
                    (t.progressController as MainActivity).removeSettingsPage(SettingsPage.Welbenor)
                }

                val isFromSetting = t.isAfterSubscribe
                // The settings page is updated before either continuing setup or finishing.
                if(!isFromSetting) {
                    t.continueSetup()
                } else {
                    t.connectedCameraViewModel.onDone()
                }
            }
            3 -> {
                val t: WelbenorCamerasFragment = fragment
                val it: UiSubscriptionWelbenor? = arg0 as UiSubscriptionWelbenor?
                if(it == null) return
                (t.viewBinding as WelbenorCamerasBinding).z.text = it.maxDeviceCount.toString()
                if(it.planCode == StripeService.WELBENOR_PROFESSIONAL_MONITOR.code) {
                    (t.viewBinding as WelbenorCamerasBinding).x.text = t.getString(R.string.welbenor)
                }
            }
            5 -> {
                val t: WelbenorCamerasFragment = fragment


                (t.progressController as MainActivity).addSettingsPage(SettingsPage.Welbenor)
                t.saveWelbenorSettings()
            }
            else -> Unit
        }
}
