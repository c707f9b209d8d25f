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
 * observes its live data with its own lambdas, and only case 6 (after a device is unbound) is
 * constructed. These cases belong to another version of the screen (binding fields w, x and z,
 * settings-page and setup calls it lacks). Kept out of the build.
 */
fun WelbenorDevicesObserver.invokeLibraryParts(arg0: Any?) {
        when (caseId) {
            0 -> {
                val t: WelbenorCamerasFragment = fragment
                val it: UiWelbenorSettings? = arg0 as UiWelbenorSettings?

                if(it == null) return
                // If settings are null or no location matches profileId, nothing on screen is
                // updated.
                val location = it.locations.find { it.idx == t.profileId } ?: return
                (t.viewBinding as WelbenorCamerasBinding).w.text = location.devices.size.toString()

                val cameras = t.lazyCameraPicker.value.devices.value
                val isProfessionalPlan = t.sharedViewModel.subscription.value?.isProfessionalPlan()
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
                val subscription = t.sharedViewModel.subscription.value
                // Without a subscription, max is 0, so no slot is free.
                val max = subscription?.maxDeviceCount ?: 0
                val data = t.lazyLocationEditor.value.subscription.value
                val isAfterSubscribe = t.isAfterSubscribe

                val deviceAdded = welbenorDevices.map { device ->
                    Pair(device, t.isDeviceInLocation(location, device))
                }
                val result: MutableList<Int> = mutableListOf()
                // After this loop, count holds how many listed devices are already in the
                // location.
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
                    // Slots are handed out in list order on top of existing members. For example,
                    // with 2 members and max 3, only the first device gets true, true, and the
                    // rest get false, false.
                    if (isAfterSubscribe) {
                        if (count < max) {
                            count++
                            DeviceListItem(device, true, true, isDeviceInPlan)
                        } else {
                            DeviceListItem(device, false, false, isDeviceInPlan)
                        }
                    } else {
                        // The second argument follows membership. The third is true while below
                        // max, and once at max it is true only for members.
                        if (count < max) {
                            DeviceListItem(device, result[idx] != 0, true, isDeviceInPlan)
                        } else {
                            DeviceListItem(device, result[idx] != 0, result[idx] != 0, isDeviceInPlan)
                        }
                    }
                }
                t.connectedCameraViewModel.cameraState.value = items
                t.cameras = items
            }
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
            2 -> {
                val t: WelbenorCamerasFragment = fragment
                val it_: List<DeviceListItem> = arg0 as List<DeviceListItem>

                t.cameraAdapter.submitList(it_)
                (t.viewBinding as WelbenorCamerasBinding).w.text = it_.filter { it.isCheck }.size.toString()
                // Rebinds every row after the new list is submitted.
                t.cameraAdapter.notifyDataSetChanged()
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
