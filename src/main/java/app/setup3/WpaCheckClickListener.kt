/*
 * Click handler for the Wi-Fi password screen. Its two public constructors differ only in argument
 * order. With the device first, the mode is 0, which opens the WPA3 page. With the fragment first,
 * the mode is 1, which saves the Wi-Fi setting and moves on.
 */
package app.setup3

import android.view.View
import app.navigator.FragmentHelper
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice

class WpaCheckClickListener private constructor(
    private val mode: Int,
    private val controller: WifiPasswordFragment,
    private val device: UiDevice?
) : Function1<View, Any?> {

    constructor(device: UiDevice?, controller: WifiPasswordFragment) : this(0, controller, device)

    constructor(controller: WifiPasswordFragment, device: UiDevice?) : this(1, controller, device)

    override fun invoke(p1: View): Any? {
        val wifiPasswordFragment = controller
        val device = device
        when (mode) {
            0 -> {
                // With no device, WPA3 support comes from the setup data's selected parameter, and
                // is false when none is selected.
                if (device == null) {
                    val setupViewModel = wifiPasswordFragment.setupViewModel
                    val wifiSecurityEntry =
                        setupViewModel.setupCoordinator.getSetupData().getSelectParameter()
                    setupViewModel.openWpa3Page(if (wifiSecurityEntry == null) false else wifiSecurityEntry.is_feature_wpa3(null))
                } else {
                    // For a known device, the flag is whether its feature set contains WPA3.
                    wifiPasswordFragment.setupViewModel.openWpa3Page(device.feature.contains(Feature.WPA3))
                }
            }
            else -> {
                // The current setting is saved before either branch, so it is stored whether an
                // existing device's Wi-Fi is changed or a new setup goes on to the progress page.
                wifiPasswordFragment.setupViewModel.saveWifiSetting(wifiPasswordFragment.setupViewModel.currentWifiSetting())
                if (device != null) {
                    val setupViewModel = wifiPasswordFragment.setupViewModel
                    val mac = device.mac
                    setupViewModel.changeDeviceWifi(device.uid, device.idx, mac)
                } else {
                    FragmentHelper.showFragment(wifiPasswordFragment.setupViewModel.setupCoordinator.navigator, SetupProgressFragment(), true)
                }
            }
        }
        return Unit
    }
}
