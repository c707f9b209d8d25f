/*
 * Looks up a device by displayMac and uid in the fragment's current uiDevices list and returns the
 * first match. It returns null when the list isn't loaded or nothing matches, and it runs the same
 * search whatever id holds.
 */
package app.setupsuccess

import com.drarano.unify.model.UiDevice

class DeviceLookup(
    private val setupSuccessFragment: SetupSuccessFragment,
    private val id: Int
) : Function2<String, Int, UiDevice?> {
    override fun invoke(mac: String, uid: Int): UiDevice? {
        if (id == 0) {
            return setupSuccessFragment.deviceViewModel.uiDevices.value?.firstOrNull { uiDevice ->
                uiDevice.displayMac == mac && uiDevice.uid == uid
            }
        }
        return setupSuccessFragment.deviceViewModel.uiDevices.value?.firstOrNull { uiDevice ->
            uiDevice.displayMac == mac && uiDevice.uid == uid
        }
    }
}
