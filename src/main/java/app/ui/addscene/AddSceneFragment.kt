/*
 * Builds a list of devices and automations that can be added to the scene named by the "sceneType"
 * argument, and passes the checked entry to the add-scene view model. The list lives in that view
 * model's result. The device observer creates it with section titles and placeholders. The
 * automation observer adds to it only once that device section exists. A third observer hands each
 * new result to the adapter. Taps come back through updateItemCheckState, which rewrites result,
 * and the next button reads the checked entry from result and hands it to onNext.
 */
package app.ui.addscene

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.app.binding.AddSceneBinding
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.ralvalix.MultiTypeAdapter
import app.cysatra.SharedViewModelProvider
import app.cysatra.ViewModelStoreProvider
import app.media.AppUtils
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.scene.addScene.AddSceneViewModel
import ui.schedule.selectautomation.SelectAutomationInfo

class AddSceneFragment : BaseFragment<AddSceneBinding>(), ScreenCallbacks {
    /**
     * Each view model is resolved lazily on first use with LazyThreadSafetyMode.NONE, so there is
     * no locking. It must not be first read from two threads at once.
     */
    private val addSceneViewModel = lazy(LazyThreadSafetyMode.NONE) { SharedViewModelProvider(this, ViewModelStoreProvider(5, this), 5)() as AddSceneViewModel }

    /**
     * Public because DeviceCallback kind 0 reads it to look up device names and types for icons.
     */
    val deviceViewModel = lazy(LazyThreadSafetyMode.NONE) { SharedViewModelProvider(this, ViewModelStoreProvider(1, this), 1)() as SharedDeviceViewModel }

    val automationViewModel = lazy(LazyThreadSafetyMode.NONE) { SharedViewModelProvider(this, ViewModelStoreProvider(2, this), 2)() as SharedAutomationViewModel }

    private val sharedSceneViewModel = lazy(LazyThreadSafetyMode.NONE) { SharedViewModelProvider(this, ViewModelStoreProvider(3, this), 3)() as SharedSceneViewModel }

    private val scheduleViewModel = lazy(LazyThreadSafetyMode.NONE) { SharedViewModelProvider(this, ViewModelStoreProvider(4, this), 4)() as SharedScheduleViewModel }

    /**
     * Created with the fragment instance. It is attached to the RecyclerView in setupListeners and
     * fed from result by an observer in setupViews.
     */
    private val adapter = MultiTypeAdapter(this)

    /**
     * When the shared scene view model reports the scene for this sceneType as empty, the view
     * model's sceneAction runs in place of the base reload. The left button calls this.
     */
    override fun reload() {
        if (sharedSceneViewModel.value.isSceneEmpty(arguments?.getString("sceneType"))) {
            addSceneViewModel.value.sceneAction()
        } else {
            super.reload()
        }
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): AddSceneBinding {
        val root = inflater.inflate(2131492909, container, false)
        // Each lookup throws a NullPointerException naming the missing resource, so a layout
        // lacking any of these seven views fails when the binding is created.
        val addSceneLeftBn = root.findViewById<TextView>(2131297018) ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131297018)}")
        // This and three later lookups only check that the view is present; those views are not
        // kept in the binding.
        root.findViewById<RelativeLayout>(2131297888) ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131297888)}")
        val recyclerView = root.findViewById<RecyclerView>(2131297904) ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131297904)}")
        root.findViewById<View>(2131298184) ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131298184)}")
        root.findViewById<TextView>(2131298444) ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131298444)}")
        val nextBtn = root.findViewById<TextView>(2131298487) ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131298487)}")
        root.findViewById<TextView>(2131298674) ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131298674)}")
        // The root must be a ConstraintLayout, or the cast throws ClassCastException.
        return AddSceneBinding(addSceneLeftBn, nextBtn, root as ConstraintLayout, recyclerView)
    }

    override fun setupViews() {
        AppUtils.observeLiveData<List<UiDevice>>(deviceViewModel.value.uiDevices, this) { devices ->
            // Observers get the list as nullable; nothing is built before one is loaded.
            devices ?: return@observeLiveData
            val model = addSceneViewModel.value
            // Devices to exclude come from the scene whose type equals the sceneType argument.
            // With no scene list or no matching scene, nothing is excluded.
            val sceneDevices = sharedSceneViewModel.value.sceneListLiveData.value
                ?.firstOrNull { it.type.value == arguments?.getString("sceneType") }
                ?.deviceList ?: emptyList()
            val data = model.result
            // The device section is built only once.
            if (data.value == null) {
                val items = ArrayList<SceneListItem>()
                // Resulting order: device title, then device entries or the device placeholder,
                // then automation title, then automation placeholder. The automation observer
                // looks for this device title to tell that the section exists.
                items.add(TitleItem(2131755862))
                items.add(EmptyItem(2131755876))
                for (device in devices) {
                    // There is one entry per supported setting type. Example: with settingTypes
                    // [A, B, C] and a settingList of [B, C], the device appears twice, with
                    // functionType B and C.
                    for (settingType in model.settingTypes) {
                        if (device.settingList.contains(settingType)) {
                            items.remove(EmptyItem(2131755876))
                            // Devices already in the scene are not offered again.
                            val inScene = sceneDevices.any {
                                // A device counts as already in the scene only when solsaLixId,
                                // uid and idx all match.
                                it.solsaLixId == device.solsaLixNo && it.uid == device.uid && it.idx == device.idx
                            }
                            if (!inScene) {
                                items.add(
                                    AddSceneDevice(
                                        deviceModel = device.model,
                                        deviceName = device.name,
                                        socketType = device.socketType,
                                        functionType = settingType,
                                        uid = device.uid,
                                        idx = device.idx,
                                        mac = device.mac,
                                        solsalixNo = device.solsaLixNo,
                                        isOnline = device.isOnline,
                                        isFWUpDate = device.isFWUpgrading(),
                                        isInsufficientBattery = device.isInsufficientBattery(),
                                        isONVIF = device.controlledBy3rdParty,
                                    )
                                )
                            }
                        }
                    }
                }
                items.add(TitleItem(2131758356))
                items.add(EmptyItem(2131755410))
                // Setting result notifies the adapter observer below and makes the null check
                // above skip on later emissions.
                data.value = items
            }
        }

        // If automations are emitted before the device section is built, that emission adds
        // nothing. Only a later automation emission can fill the section.
        AppUtils.observeLiveData<List<UiAutomation>?>(automationViewModel.value.automations, this) { automations ->
            if (automations != null) {
                val model = addSceneViewModel.value
                val hasSchedule: (String) -> Boolean = { sceneId -> scheduleViewModel.value.hasScheduleForScene(sceneId) }
                val sceneAutomations = sharedSceneViewModel.value.sceneListLiveData.value
                    ?.firstOrNull { it.type.value == arguments?.getString("sceneType") }
                    ?.automationList ?: emptyList()
                // Kind 0 makes icon lookups read this fragment's deviceViewModel.
                val iconOf = DeviceCallback(0, this)
                val data = model.result
                val current = data.value
                if (current != null) {
                    // Works on a copy and writes it back, so the list already held in result is
                    // never changed in place.
                    val items = current.toMutableList()
                    // Automations are added only after the device section exists.
                    if (items.contains(TitleItem(2131755862))) {
                        // Leaves out automations that have a schedule for their sceneId or carry
                        // any workaroundRules.
                        val candidates = automations
                            .filter { !hasSchedule(it.sceneId) }
                            .filter { it.workaroundRules.isEmpty() }
                        for (automation in candidates) {
                            // Automations already in the scene or already listed are matched by
                            // sceneId and left out.
                            if (sceneAutomations.none { it.sceneId == automation.sceneId } &&
                                items.none { it is AutomationItem && it.automationInfo.sceneId == automation.sceneId }
                            ) {
                                items.remove(EmptyItem(2131755410))
                                // A null hwVersion is passed as an empty string. Actions keep only
                                // the first of each type, so types [A, B, A] become [A, B].
                                val info = SelectAutomationInfo(
                                    name = automation.name,
                                    deviceIcon = iconOf(automation.solsaLixId, automation.uid, automation.idx, automation.hwVersion.orEmpty()),
                                    event = automation.event,
                                    action = automation.action.distinctBy { it.type },
                                    sceneId = automation.sceneId,
                                )
                                items.add(AutomationItem(info))
                            }
                        }
                        // Assigned even when nothing was added, which still notifies the result
                        // observers.
                        data.value = items
                    }
                }
            }
        }

        // toList passes the adapter a separate copy, so it does not share the list object held in
        // result. A null result is passed on as null.
        AppUtils.observeLiveData<List<SceneListItem>>(addSceneViewModel.value.result, this) { items ->
            adapter.submitList(items?.toList())
        }

        // Next is enabled only when loading holds true; false or null leaves it disabled.
        AppUtils.observeLiveData<Boolean>(addSceneViewModel.value.loading, this) { enabled ->
            if (enabled == true) {
                AppUtils.enableView(viewBinding.nextBtn)
            } else {
                AppUtils.disableView(viewBinding.nextBtn)
            }
        }
    }

    override fun setupListeners() {
        viewBinding.apply {
            recyclerView.adapter = this@AddSceneFragment.adapter
            recyclerView.layoutManager = LinearLayoutManager(requireContext())

            // Sends the first entry that is a checked device or a checked automation to onNext,
            // with false as the third argument. With no arguments, no sceneType, no result or
            // nothing checked, the tap does nothing.
            AppUtils.setDebouncedClick(nextBtn, 500L) {
                arguments?.let { args ->
                    args.getString("sceneType")?.let { sceneType ->
                        val model = addSceneViewModel.value
                        model.result.value
                            ?.firstOrNull { item ->
                                (item is AddSceneDevice && item.isCheck) || (item is AutomationItem && item.checked)
                            }
                            ?.let { selected -> model.onNext(sceneType, selected, false) }
                    }
                }
            }

            AppUtils.setDebouncedClick(addSceneLeftBn, 500L) {
                reload()
            }
        }
    }

    /**
     * Applies a tap on an entry. For a device, the first condition that holds shows its dialog and
     * leaves the list unchanged. The checks run in this order: isONVIF, low battery, firmware
     * upgrading, offline.
     */
    fun updateItemCheckState(item: SceneListItem?, isCheck: Boolean) {
        // Only device entries go through these checks; an automation or a null item goes straight
        // to the rebuild. The positive button of the isONVIF dialog carries EmptyAction, while the
        // other three have a null action.
        if (item is AddSceneDevice) {
            if (item.isONVIF) {
                (dialogController as MainActivity).showDialog(DialogCondition(getString(2131757022), getString(2131757028), null, null, null, PositiveButton(action = EmptyAction, label = getString(2131757169)), null, null, null, null))
                return
            }
            if (item.isInsufficientBattery) {
                (dialogController as MainActivity).showDialog(DialogCondition(getString(2131755868), getString(2131755869), PositiveButton(action = null, label = getString(2131757169)), null, null, null, null, null, null, null))
                return
            }
            if (item.isFWUpDate) {
                (dialogController as MainActivity).showDialog(DialogCondition(getString(2131755865), getString(2131755874), PositiveButton(action = null, label = getString(2131757169)), null, null, null, null, null, null, null))
                return
            }
            if (!item.isOnline) {
                (dialogController as MainActivity).showDialog(DialogCondition(getString(2131755882), getString(2131755883), PositiveButton(action = null, label = getString(2131757169)), null, null, null, null, null, null, null))
                return
            }
        }
        val model = addSceneViewModel.value
        val items = ArrayList<SceneListItem>()
        val data = model.result
        // If result is null, the loop is skipped and result becomes an empty list.
        val list = data.value?.toList()
        if (list != null) {
            // Only the chosen entry keeps the new state; every other device or automation is unchecked.
            for (listItem in list) {
                // Devices match through isSameDevice, so every device entry it accepts takes
                // isCheck. Example: tapping device D with true while automation X was checked
                // leaves D checked and X unchecked. Titles and placeholders pass through
                // unchanged.
                if (listItem is AddSceneDevice) {
                    if (item is AddSceneDevice && listItem.isSameDevice(item)) {
                        items.add(listItem.withCheck(isCheck))
                        continue
                    }
                    items.add(listItem.withCheck(false))
                    continue
                }
                if (listItem is AutomationItem) {
                    // Automations are matched by sceneId, the same key used when they were listed.
                    if (item is AutomationItem && item.automationInfo.sceneId == listItem.automationInfo.sceneId) {
                        items.add(listItem.withCheck(isCheck))
                        continue
                    }
                    items.add(listItem.withCheck(false))
                    continue
                }
                items.add(listItem)
            }
        }
        // Writing result sends the rebuilt list to the adapter through the observer in setupViews.
        data.value = items
    }
}
