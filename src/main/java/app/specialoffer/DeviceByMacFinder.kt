/*
 * Looks for a device in the fragment's shared device list whose displayMac and uid both equal the
 * arguments. It returns null when the list is unset or nothing matches. Index 0 uses find, while
 * any other index scans the whole list but keeps the first match.
 */
package app.specialoffer

import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/** Looks up a shared device by its display MAC address and uid. */
class DeviceByMacFinder(
    val fragment: SpecialOfferFragment,
    val index: Int
) : Function2<String, Int, UiDevice?> {
    override operator fun invoke(mac: String, uid: Int): UiDevice? {
        when (this.index) {
            0 -> {
                val found = this.fragment.deviceViewModel.devices.value?.find { it.displayMac == mac && it.uid == uid }
                return found
            }
            else -> {
                val devs = this.fragment.deviceViewModel.devices.value
                var ret: UiDevice? = null
                devs?.forEach { device ->
                    // keep the first match only
                    if (ret == null && device.displayMac == mac && device.uid == uid) {
                        ret = device
                    }
                }
                return ret
            }
        }
    }
}
