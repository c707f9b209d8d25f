/*
 * Handles fragment callbacks, chosen by caseId. Case 0 turns the current location's settings into
 * DeviceListItem rows and publishes them. Case 2 shows a list in the adapter. Case 4 reloads the
 * fragment. Every other id re-notifies welbenorSettings observers, which reruns case 0 if it
 * observes that data. The cases share state held on the fragment: profileId, isAfterSubscribe,
 * cameras and the picker, location editor and shared view models.
 */
package app.devicelist

import app.binding.WelbenorCamerasBinding
import app.media.AppUtils
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiWelbenorSettings

class WelbenorDevicesObserver(
    val fragment: WelbenorCamerasFragment,
    val caseId: Int
) : Function1<Any?, Unit> {
    /**
     * caseId selects the observer. arg0 is cast to that case's type, and a mismatched value throws
     * ClassCastException. Cases 1, 3 and 5, which nothing builds, are kept out in
     * WelbenorDevicesObserverLibraryParts.kt.
     */
    override operator fun invoke(arg0: Any?) {
        when (caseId) {
            0 -> {
                val it: UiWelbenorSettings? = arg0 as UiWelbenorSettings?

                if(it == null) return
                // Settings with no location whose idx equals the fragment's profileId leave the
                // screen unchanged.
                val location = it.locations.find { it.idx == fragment.profileId } ?: return
                (fragment.viewBinding as WelbenorCamerasBinding).w.text = location.devices.size.toString()

                val cameras = fragment.lazyCameraPicker.value.devices.value
                val isProfessionalPlan = fragment.sharedViewModel.subscription.value?.isProfessionalPlan()
                val welbenorDevices = mutableListOf<UiDevice>();
                // On a professional plan, every WELBENOR_MODEL device is listed. Otherwise,
                // devices also marked WELBENOR_PROFESSIONAL_ONLY are left out. An unknown plan
                // counts as not professional.
                cameras?.forEach { device ->
                    if(isProfessionalPlan == true) {
                        if(device.feature.contains(
                                Feature.WELBENOR_MODEL)
                        ) {
                            welbenorDevices.add(device)
                        }
                    } else {
                        if(device.feature.contains(Feature.WELBENOR_MODEL ) &&
                            !device.feature.contains(
                                Feature.WELBENOR_PROFESSIONAL_ONLY)
                        ) {
                            welbenorDevices.add(device)
                        }
                    }
                }
                val subscription = fragment.sharedViewModel.subscription.value
                // With no subscription, max is 0, so no row takes either "under the limit" branch
                // below.
                val max = subscription?.maxDeviceCount ?: 0
                val data = fragment.lazyLocationEditor.value.subscription.value
                val isAfterSubscribe = fragment.isAfterSubscribe

                val deviceAdded = welbenorDevices.map { device ->
                    Pair(device, fragment.isDeviceInLocation(location, device))
                }
                // result marks each listed device 1 if it is already in the location and 0 if not,
                // in welbenorDevices order. count starts as the number of devices already in the
                // location.
                val result: MutableList<Int> = mutableListOf()
                var count = 0
                deviceAdded.forEach {
                    if(it.second) {
                        count++
                    }
                    result.add(if (it.second) 1 else 0)
                }
                val cameras2 = deviceAdded.map { item -> item.first }
                val items = cameras2.mapIndexed { idx: Int, device ->
                    val isDeviceInPlan = data?.isActive() == true
                            && data.deviceInPlan.contains("${device.solsaLixNo}.${device.uid}")
                    // Devices are checked in list order until count reaches max, whether or not
                    // they are in the location. Example: 2 devices in the location and max 3 give
                    // count 2, so only the first row gets both flags true and the rest get false.
                    if (isAfterSubscribe) {
                        if (count < max) {
                            count++
                            DeviceListItem(device, true, true, isDeviceInPlan)
                        } else {
                            DeviceListItem(device, false, false, isDeviceInPlan)
                        }
                    } else {
                        // count is not raised here, so the same branch applies to every row.
                        // Example: max 2 and 2 devices in the location leave only rows already in
                        // the location with the third flag true.
                        if (count < max) {
                            DeviceListItem(device, result[idx] != 0, true, isDeviceInPlan)
                        } else {
                            DeviceListItem(device, result[idx] != 0, result[idx] != 0, isDeviceInPlan)
                        }
                    }
                }
                // The same list goes to cameraState and to fragment.cameras.
                fragment.connectedCameraViewModel.cameraState.value = items
                fragment.cameras = items
            }
            2 -> {
                val items: List<DeviceListItem> = arg0 as List<DeviceListItem>

                fragment.cameraAdapter.submitList(items)
                (fragment.viewBinding as WelbenorCamerasBinding).w.text = items.filter { it.isCheck }.size.toString()
                // This forces a full redraw even where submitList sees no item change.
                fragment.cameraAdapter.notifyDataSetChanged()
            }
            4 -> {

                fragment.reload()
            }
            else -> {
                // This cast throws when arg0 is not a Boolean; the value itself is not used.
                arg0 as Boolean

                AppUtils.notifyLiveDataObservers(fragment.sharedViewModel.welbenorSettings)
            }
        }
    }
}
