/*
 * Shows one device, or a group of devices, chosen through fragment arguments, and writes them into
 * or removes them from the shared scene list. setupListeners matches the arguments against the
 * activity-scoped device list, sets the icon and status text, and binds the save and remove
 * buttons. Saving rebuilds the HOME, AWAY and BEDTIME scenes with an entry for each selected
 * device that has the PRIVACY feature. Removing strips the selected devices from every scene. Both
 * handlers open the setup settings page first, and every outcome ends in completeSetup(true).
 */
package app.setup3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings

import app.automation2.SettingsPage
import app.binding.DeviceDetailBinding
import app.ralvalix.DeviceMatcher
import app.media.AppUtils.getColorCompat
import app.media.AppUtils.setDebouncedClick

import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.SceneType
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiScene
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel

import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * 設備詳細頁面
 */

class DeviceDetailFragment : BaseSetupFragment<DeviceDetailBinding>() {

    /**
     * Both view models are scoped to the activity, so the device and scene lists read here are the
     * ones that other screens of that activity share.
     */
    private val sceneViewModel: SharedSceneViewModel by activityViewModel()
    private val deviceViewModel: SharedDeviceViewModel by activityViewModel()

    /**
     * Set only in setupListeners, to the device matching solsaLixNo, uid and idx exactly. While it
     * is null, both buttons skip all scene work and just call completeSetup(true).
     */
    private var selectedDevice: UiDevice? = null
    /**
     * Inflates the layout without attaching it, then looks up each view by ID. Only the root, the
     * two buttons, the icon image and the status text go into the binding; the other views are
     * only checked for presence.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): DeviceDetailBinding {
        val view: View = inflater.inflate(2131493264, container, false)
        // Every view of the layout is required; the first missing one is reported by its resource name.
        var missingId = 2131296441
        // The do-while(false) block runs once and is left by break on the first failed lookup.
        // missingId is set before each lookup, so at that point it holds the ID that was not
        // found.
        do {
            val removeButton = ViewBindings.findChildViewById<Button>(view, 2131296441) ?: break
            missingId = 2131296510
            val saveButton = ViewBindings.findChildViewById<Button>(view, 2131296510) ?: break
            missingId = 2131296639
            ViewBindings.findChildViewById<LinearLayout>(view, 2131296639) ?: break
            missingId = 2131297014
            ViewBindings.findChildViewById<ImageView>(view, 2131297014) ?: break
            missingId = 2131297015
            ViewBindings.findChildViewById<ImageView>(view, 2131297015) ?: break
            missingId = 2131297100
            ViewBindings.findChildViewById<ImageView>(view, 2131297100) ?: break
            missingId = 2131297101
            ViewBindings.findChildViewById<ImageView>(view, 2131297101) ?: break
            missingId = 2131297192
            ViewBindings.findChildViewById<ImageView>(view, 2131297192) ?: break
            missingId = 2131297193
            val iconImage = ViewBindings.findChildViewById<ImageView>(view, 2131297193) ?: break
            missingId = 2131297443
            ViewBindings.findChildViewById<LinearLayout>(view, 2131297443) ?: break
            missingId = 2131297447
            ViewBindings.findChildViewById<LinearLayout>(view, 2131297447) ?: break
            missingId = 2131297520
            ViewBindings.findChildViewById<LinearLayout>(view, 2131297520) ?: break
            missingId = 2131297603
            ViewBindings.findChildViewById<LinearLayout>(view, 2131297603) ?: break
            missingId = 2131297888
            ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) ?: break
            missingId = 2131298184
            ViewBindings.findChildViewById<View>(view, 2131298184) ?: break
            missingId = 2131298266
            ViewBindings.findChildViewById<TextView>(view, 2131298266) ?: break
            missingId = 2131298331
            ViewBindings.findChildViewById<TextView>(view, 2131298331) ?: break
            missingId = 2131298428
            ViewBindings.findChildViewById<TextView>(view, 2131298428) ?: break
            missingId = 2131298508
            ViewBindings.findChildViewById<TextView>(view, 2131298508) ?: break
            missingId = 2131298632
            val statusText = ViewBindings.findChildViewById<TextView>(view, 2131298632) ?: break
            missingId = 2131298655
            ViewBindings.findChildViewById<TextView>(view, 2131298655) ?: break
            missingId = 2131298674
            ViewBindings.findChildViewById<TextView>(view, 2131298674) ?: break
            // The root view must be a ConstraintLayout, or this cast throws ClassCastException.
            return DeviceDetailBinding(view as ConstraintLayout, removeButton, saveButton, iconImage, statusText)
        } while (false)
        // Reached only through a break; getResourceName turns the failed ID into a name for the
        // exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
    }

    override fun setupListeners() {
        val binding = viewBinding
        var solsalixId = ""
        var uid = 0
        var idx = 0
        // When there are no arguments, or a key is missing, uid and idx stay 0, which also selects
        // the widened device list below.
        val args = arguments
        if(args != null){
            solsalixId = args.getString("key_solsalixId").orEmpty()
            uid = args.getInt("key_uid",0)
            idx = args.getInt("key_idx",0)
            // firstOrNull takes the first device that matches all three keys. A null device list
            // or no match leaves selectedDevice null.
            selectedDevice = deviceViewModel.uiDevices.value?.firstOrNull { device ->
                device.solsaLixNo == solsalixId && device.uid == uid && device.idx == idx
            }
        }
        // A uid of 0 widens the list to every device sharing the same solsalixId; otherwise it
        // holds at most the exact uid and idx match.
        val selectedDeviceList = if(uid == 0) {
            // Computed once, here; the click handlers capture this list, so devices added to
            // uiDevices later are not seen. For example, uid 0 with three devices sharing the
            // solsalixId gives all three, while uid 5 and idx 2 give at most one device.
            deviceViewModel.uiDevices.value?.filter {
                it.solsaLixNo == solsalixId
            }?.toCollection(ArrayList())
        } else {
            deviceViewModel.uiDevices.value?.filter {
                it.solsaLixNo == solsalixId && it.uid == uid && it.idx == idx
            }?.toCollection(ArrayList())
        }

        // A null list counts as false, so the default icon and status text stay unless some
        // selected device has SCENARIO_OUTDOOR.
        if(selectedDeviceList?.any {
                it.feature.contains(Feature.SCENARIO_OUTDOOR)
            } == true ){
            binding.iconImage.setImageResource(R.drawable.ic_mdici_imgicondefault_door)
            val textColor = getColorCompat(R.color.cara_text, this)
            binding.statusText.setTextColor(textColor)
            binding.statusText.text = getString(R.string.cara_open_close_door)
        }

        binding.saveButton.setDebouncedClick(500L) {
            selectedDevice?.let { device ->
                (requireActivity() as MainActivity).openPage(SettingsPage.Setup)
                val updatedList = arrayListOf<UiScene>()
                // With existing scenes, each HOME, AWAY and SLEEP scene is copied with an edited
                // device list. Scenes of any other type are not added to updatedList, so saveScene
                // never receives them.
                if(!sceneViewModel.sceneListLiveData.value.isNullOrEmpty()) {
                    sceneViewModel.sceneListLiveData.value?.forEach { scene ->
                        when (scene.type) {
                            SceneType.HOME -> {
                                // Devices without PRIVACY leave the copied list unchanged.
                                val deviceList = scene.deviceList.toMutableList()
                                selectedDeviceList?.forEach { device ->
                                    if(device.feature.contains(Feature.PRIVACY)){
                                        // Entries selected by DeviceMatcher for this device are
                                        // dropped before the new entry is added. AWAY and SLEEP
                                        // pass 4 and 5 here instead of 3.
                                        deviceList.removeAll(DeviceMatcher(device,3))
                                        val newSceneDevice = UiScene.SceneDevice(
                                            device.solsaLixNo,
                                            device.uid,
                                            device.idx,
                                            513,
                                            0
                                        )
                                        deviceList.add(newSceneDevice)
                                    }
                                }
                                // The type, automations, active flag and last execute time carry
                                // over; only the name and the device list change.
                                updatedList.add(
                                    UiScene("HOME", scene.type, scene.automationList, deviceList, scene.isActive, scene.lastExecuteTime)
                                )
                            }
                            SceneType.AWAY -> {
                                val deviceList = scene.deviceList.toMutableList()
                                selectedDeviceList?.forEach { device ->
                                    if(device.feature.contains(Feature.PRIVACY)){
                                        deviceList.removeAll(DeviceMatcher(device,4))
                                        // Every entry added to AWAY carries a last value of 1,
                                        // where HOME uses 0.
                                        deviceList.add(UiScene.SceneDevice(device.solsaLixNo, device.uid, device.idx, 513, 1))
                                    }
                                }
                                updatedList.add(
                                    UiScene("AWAY", scene.type, scene.automationList, deviceList, scene.isActive, scene.lastExecuteTime)
                                )
                            }
                            SceneType.SLEEP -> {
                                val deviceList = scene.deviceList.toMutableList()
                                selectedDeviceList?.forEach { device ->
                                    if(device.feature.contains(Feature.PRIVACY)){
                                        // A device that also has SCENARIO_OUTDOOR ends up as 0, 1,
                                        // 1 across HOME, AWAY and BEDTIME; any other PRIVACY
                                        // device ends up as 0, 1, 0.
                                        val status = if (device.feature.contains(Feature.SCENARIO_OUTDOOR)) 1 else 0
                                        deviceList.removeAll(DeviceMatcher(device,5))
                                        deviceList.add(UiScene.SceneDevice(device.solsaLixNo, device.uid, device.idx, 513, status))
                                    }
                                }
                                // SLEEP scenes are saved under the name "BEDTIME".
                                updatedList.add(
                                    UiScene("BEDTIME", scene.type, scene.automationList, deviceList, scene.isActive, scene.lastExecuteTime)
                                )
                            }
                            else -> {}
                        }
                    }
                } else {
                    // With no scene list, or an empty one, the three scenes are built from scratch
                    // with the same values as the edit path. If no selected device has PRIVACY,
                    // all three get empty device lists.
                    val homeDeviceList = arrayListOf<UiScene.SceneDevice>()
                    selectedDeviceList?.forEach { device ->
                        if(device.feature.contains(Feature.PRIVACY)){
                            homeDeviceList.add(UiScene.SceneDevice(device.solsaLixNo, device.uid, device.idx, 513, 0))
                        }
                    }
                    // Parameters not passed here take UiScene's defaults.
                    updatedList.add(UiScene("HOME", automationList = emptyList(), deviceList = homeDeviceList))
                    val awayDeviceList = arrayListOf<UiScene.SceneDevice>()
                    selectedDeviceList?.forEach { device ->
                        if(device.feature.contains(Feature.PRIVACY)){
                            awayDeviceList.add(UiScene.SceneDevice(device.solsaLixNo, device.uid, device.idx, 513, 1))
                        }
                    }
                    updatedList.add(UiScene("AWAY", automationList = emptyList(), deviceList = awayDeviceList))
                    val bedtimeDeviceList = arrayListOf<UiScene.SceneDevice>()
                    selectedDeviceList?.forEach { device ->
                        if(device.feature.contains(Feature.PRIVACY)){
                            val status = if (device.feature.contains(Feature.SCENARIO_OUTDOOR)) 1 else 0
                            bedtimeDeviceList.add(UiScene.SceneDevice(device.solsaLixNo, device.uid, device.idx, 513, status))
                        }
                    }
                    updatedList.add(UiScene("BEDTIME", automationList = emptyList(), deviceList = bedtimeDeviceList))
                }
                // The save result does not change the outcome, because both branches call
                // completeSetup(true).
                sceneViewModel.saveScene(updatedList) { saveResult ->
                    if (saveResult) {
                        completeSetup(true)
                    } else {
                        completeSetup(true)
                    }
                }
            } ?: run {
                // With no selected device, no scene changes and no page is opened.
                completeSetup(true)
            }
        }
        
        binding.removeButton.setDebouncedClick(500L) {
            selectedDevice?.let { device ->
                (requireActivity() as MainActivity).openPage(SettingsPage.Setup)
                // Shared by the direct paths and the saveScene callback, which passes its save
                // result as the Boolean.
                val onRemoved: (Boolean) -> Unit = { saveResult ->
                    if (saveResult) {
                        completeSetup(true)
                    } else {
                        completeSetup(true)
                    }
                }
                // saveScene is skipped when there are no scenes or no selected devices;
                // onRemoved(true) then finishes directly.
                if(!sceneViewModel.sceneListLiveData.value.isNullOrEmpty()) {
                    if(selectedDeviceList.isNullOrEmpty()){
                        onRemoved(true)
                    } else {
                        val updatedList = arrayListOf<UiScene>()
                        // Each scene keeps its name and every other field, minus any entry whose
                        // solsaLixId, uid and idx equal those of a selected device. Unlike saving,
                        // scenes of every type are written back. For example, removing (A,1,0) and
                        // (A,2,0) leaves (B,1,0).
                        sceneViewModel.sceneListLiveData.value?.forEach { scene ->
                            val deviceList = scene.deviceList.filterNot { device2 -> selectedDeviceList.any { device -> device2.solsaLixId == device.solsaLixNo && device2.uid == device.uid && device2.idx == device.idx } }

                            updatedList.add(
                                UiScene(scene.name, scene.type, scene.automationList, deviceList, scene.isActive, scene.lastExecuteTime)
                            )
                        }
                        sceneViewModel.saveScene(updatedList, onRemoved)
                    }
                } else {
                    onRemoved(true)
                }
            } ?: run {
                completeSetup(true)
            }
        }
    }
}
