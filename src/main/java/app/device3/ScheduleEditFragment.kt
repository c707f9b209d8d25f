/*
 * Builds and runs a screen that lists the device settings a schedule can use, grouped as camera,
 * plug and sensor. An optional scene id argument selects the schedule being edited from the shared
 * schedule list. The observer on the shared device list removes settings that other schedules
 * already use and keeps those named in the repository's schedule feature config. It marks the
 * entry that matches the schedule or the current edit state and publishes the result to the
 * fragment's devicesLiveData. A second observer renders that list and turns the save button on or
 * off; save passes the chosen edit state to deviceProvider.
 */
package app.device3

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.binding.ScheduleEditBinding
import app.media.AppUtils
import app.schedule.ui.ScheduleDeleteAdapter
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import app.automation2.ScheduleLambda
import androidx.viewbinding.ViewBindings
import com.drarano.uaprepository.getUAPCfg
import com.drarano.uaprepository.model.DeviceType
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.schedule.selectDevice.ScheduleEditViewModel

import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ScheduleEditFragment : BaseFragment<ScheduleEditBinding>(), ScreenCallbacks {
    /**
     * Inflates the layout and looks up each required view in a fixed order, stopping at the first
     * one that is absent. The title, status bar spacer and description views must exist, but they
     * are not passed to the binding.
     */
    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): ScheduleEditBinding {
        val root = inflater.inflate(R.layout.schedule_edit, parent, false)
        // Id of the required view that was looked up last
        var missingId = R.id.back_button
        val ivBack = ViewBindings.findChildViewById<ImageView>(root, R.id.back_button)
        if (ivBack != null) {
            missingId = R.id.main
            val layRoot = ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.main)
            if (layRoot != null) {
                missingId = R.id.recycler_view
                val rvApplianceList = ViewBindings.findChildViewById<RecyclerView>(root, R.id.recycler_view)
                if (rvApplianceList != null) {
                    missingId = R.id.title
                    if (ViewBindings.findChildViewById<TextView>(root, R.id.title) != null) {
                        missingId = R.id.status_bar_spacer
                        if (ViewBindings.findChildViewById<View>(root, R.id.status_bar_spacer) != null) {
                            missingId = R.id.empty_view
                            val tvEmpty = ViewBindings.findChildViewById<TextView>(root, R.id.empty_view)
                            if (tvEmpty != null) {
                                missingId = R.id.save_button
                                val tvSaveButton = ViewBindings.findChildViewById<TextView>(root, R.id.save_button)
                                if (tvSaveButton != null) {
                                    missingId = R.id.description
                                    if (ViewBindings.findChildViewById<TextView>(root, R.id.description) != null) {
                                        return ScheduleEditBinding(
                                            root as ConstraintLayout,
                                            ivBack,
                                            layRoot,
                                            rvApplianceList,
                                            tvEmpty,
                                            tvSaveButton
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, so missingId holds the id of the view that was
        // not found.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    /**
     * Fragment-scoped model that holds the state this screen reads and writes: schedule,
     * editState, isEditing, selectedDevices and devicesLiveData.
     */
    val viewModel: ScheduleEditViewModel by viewModel()
    /**
     * Activity-scoped through Koin, so fragments of the same activity share this instance and its
     * loaded schedule list.
     */
    private val sharedScheduleModel: SharedScheduleViewModel by activityViewModel()
    val sharedDeviceModel: SharedDeviceViewModel by activityViewModel()
    /**
     * Created along with the fragment and attached to the recycler view in setupListeners.
     */
    private val adapter = ScheduleDeleteAdapter(this)

    override fun setupListeners() = with(viewBinding) {
        // If the schedule list has not loaded yet or no schedule has the given scene id,
        // viewModel.schedule keeps its previous value.
        arguments?.let { args ->
            args.getString("key_scene_id")?.let {
                // IF key_scene_id has value, then this is editing
                val scheduleViewModel = sharedScheduleModel
                if (scheduleViewModel.scheduleLiveData.value != null) {
                    scheduleViewModel.scheduleLiveData.value!!.firstOrNull { schedule -> schedule.sceneId == it }
                        ?.let { schedule -> viewModel.schedule = schedule }
                }
            }
        }

        // The height grows by the status bar height and the top padding takes the same value, so
        // the content keeps its size below the status bar. Both fall back to 100 when there is no
        // context.
        main.updateLayoutParams {
            height += context?.run { AppUtils.getStatusBarHeight(this@run) } ?: 100
        }
        main.setPadding(0, context?.run { AppUtils.getStatusBarHeight(this) } ?: 100, 0, 0)

        // Clicks within 500 ms of each other are debounced. The back action runs whatever callback
        // the view model holds.
        AppUtils.setDebouncedClick(backButton, 500L) {
            viewModel.callback.invoke()
        }

        // Sets the starting state only. The devicesLiveData observer enables the button again once
        // isEditing turns true.
        if (!viewModel.isEditing) {
            saveButton.setTextColor(Color.GRAY)
            AppUtils.disableView(saveButton)
        }

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Does nothing while editState is null. The scene id is null when no schedule was found
        // from the argument.
        AppUtils.setDebouncedClick(saveButton, 500L) {
            viewModel.editState?.let {
                viewModel.deviceProvider(viewModel.schedule?.sceneId, true, it, null)
            }
        }
    }

    override fun setupViews() = with(viewBinding) {
        // Runs on each change to devicesLiveData, which the device observer below sets as its last
        // step.
        AppUtils.observeLiveData(viewModel.devicesLiveData, this@ScheduleEditFragment) { devices ->
            val size = viewModel.devicesLiveData.value?.size

            // Only an exact size of 0 shows the empty view. A null value has a null size, so it
            // takes the else branch and submits null to the adapter.
            if (size == 0) {
                emptyView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            } else {
                emptyView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                // toList hands the adapter a new list, separate from the one held by the LiveData.
                adapter.submitList(devices?.toList())
            }

            // isEditing is set when the device observer finds a matching entry, so the first list
            // that contains the edited setting enables save.
            if (viewModel.isEditing) {
                saveButton.setTextColor(Color.BLACK)
                AppUtils.setViewEnabled(saveButton, true)
            } else {
                // When editState is null the button is left as it is. When it is set, the button
                // turns grey for a firmware update or an offline device and is disabled in both
                // cases and in every other case.
                viewModel.editState?.let { editState ->
                    // For FW upgrade or offline:
                    if (editState.isFWUpdate == true) {
                        saveButton.setTextColor(Color.GRAY)
                    } else if (editState.isOnline == false) {
                        saveButton.setTextColor(Color.GRAY)
                    }

                    AppUtils.setViewEnabled(saveButton, false)
                }
            }
        }

        // Rebuilds the candidate list each time the shared device list changes. The list is built
        // from the shared schedules, viewModel.schedule and viewModel.editState.
        AppUtils.observeLiveData(sharedDeviceModel.devices, this@ScheduleEditFragment) { devices ->
            if (sharedDeviceModel.devices.value != null) {
                // Collect the device settings used by other schedules, skipping the schedule being edited
                val knownDevices = sharedDeviceModel.devices.value!!
                val usedSettings = ArrayList<app.ui.model.ScheduleSettingDevice>()
                // Settings used by other schedules go into usedSettings. Only schedules with at
                // least one rule whose id matches a known device are counted.
                for (schedule in sharedScheduleModel.scheduleLiveData.value.orEmpty()) {
                    // Entries are added once per device whose solsaLixNo matches, so devices
                    // sharing a number produce duplicates.
                    for (device in knownDevices) {
                        if (schedule.rules.isNotEmpty()) {
                            // A null id becomes false, so it matches only a device whose solsaLixNo
                            // equals false.
                            val scheduleDeviceId: Any = schedule.solsalixId ?: false
                            if (scheduleDeviceId == device.solsaLixNo) {
                                // A schedule with workaround rules contributes each rule in place
                                // of itself. The continue below skips the schedule's own entry.
                                if (schedule.workaroundRule.size > 0) {
                                    for (rule in schedule.workaroundRule) {
                                        // A rule is skipped when all four fields equal those of
                                        // the edited schedule. With no edited schedule, each field
                                        // is compared with true instead.
                                        if (rule.solsalixId == (viewModel.schedule?.solsalixId ?: true) &&
                                            rule.idx == (viewModel.schedule?.idx ?: true) &&
                                            rule.uid == (viewModel.schedule?.uid ?: true) &&
                                            rule.type == (viewModel.schedule?.type ?: true)
                                        ) {
                                            continue
                                        }
                                        // Missing uid and idx become 0 and the fifth argument is
                                        // null, the same form that tempDevice uses, so the
                                        // contains check below can match these entries.
                                        usedSettings.add(
                                            app.ui.model.ScheduleSettingDevice(
                                                rule.uid ?: 0,
                                                rule.idx ?: 0,
                                                rule.type,
                                                rule.solsalixId,
                                                null
                                            )
                                        )
                                    }
                                    continue
                                }
                                // A schedule without workaround rules is skipped when it is the
                                // one being edited, using the same four-field comparison as the
                                // rules.
                                if (schedule.solsalixId == (viewModel.schedule?.solsalixId ?: true) &&
                                    schedule.idx == (viewModel.schedule?.idx ?: true) &&
                                    schedule.uid == (viewModel.schedule?.uid ?: true) &&
                                    schedule.type == (viewModel.schedule?.type ?: true)
                                ) {
                                    continue
                                }
                                usedSettings.add(
                                    app.ui.model.ScheduleSettingDevice(
                                        schedule.uid ?: 0,
                                        schedule.idx ?: 0,
                                        schedule.type,
                                        schedule.solsalixId,
                                        null
                                    )
                                )
                            }
                        }
                    }
                    // Assigned once per schedule with the same growing list. If the schedule list
                    // is empty or not loaded yet, selectedDevices keeps its previous value.
                    viewModel.selectedDevices = usedSettings
                }

                val rawDevices = sharedDeviceModel.devices.value!!
                val newList = ArrayList<app.ui.model.ScheduleSettingDevice>()
                // Only settings listed in the config's schedule_feature are offered, in the order
                // the config gives.
                val uapConfig = viewModel.repository.getUAPCfg()
                val scheduleFeature = uapConfig.schedule_feature

                // Devices for which this lambda returns true are left out completely.
                val lambda = ScheduleLambda(sharedScheduleModel, 1)

                // Group by device type: Camera, Plug, Sensor
                val cameraList = ArrayList<app.ui.model.ScheduleSettingDevice>()
                val plugList = ArrayList<app.ui.model.ScheduleSettingDevice>()
                val sensorList = ArrayList<app.ui.model.ScheduleSettingDevice>()

                // The config setting is the outer loop, so it decides the order within each group.
                // For example, with config [2, 1] and camera A having settings [1, 2], the camera
                // list becomes (A, 2) then (A, 1).
                for (setting in scheduleFeature.setting) {
                    val settingInt = setting.toInt()
                    for (device in rawDevices) {
                        if (!lambda.invoke(device)) {
                            for (dSetting in device.settingList) {
                                val dSettingInt = dSetting.toInt()
                                val tempDevice = app.ui.model.ScheduleSettingDevice(
                                    device.uid,
                                    device.idx,
                                    dSettingInt,
                                    device.solsaLixNo,
                                    null
                                )
                                // Compares by the equality of ScheduleSettingDevice on the
                                // five-argument form, where the fifth value is null on both sides.
                                if (viewModel.selectedDevices.contains(tempDevice)) {
                                    // A setting of this device that another schedule already uses
                                    // is not offered; its other settings still are.
                                    continue
                                }
                                // check setting
                                if (settingInt == dSettingInt) {
                                    when (device.deviceType) {
                                        // Only cameras carry controlledBy3rdParty; plugs and
                                        // sensors always pass false. Devices of any other type are
                                        // dropped.
                                        DeviceType.CAMERA -> cameraList.add(
                                            app.ui.model.ScheduleSettingDevice(
                                                device.uid,
                                                device.idx,
                                                dSettingInt,
                                                device.solsaLixNo,
                                                device.isOnline,
                                                device.hardwareVersion,
                                                device.isInsufficientBattery,
                                                device.isFWUpgrading,
                                                device.controlledBy3rdParty
                                            )
                                        )

                                        DeviceType.PLUG -> plugList.add(
                                            app.ui.model.ScheduleSettingDevice(
                                                device.uid,
                                                device.idx,
                                                dSettingInt,
                                                device.solsaLixNo,
                                                device.isOnline,
                                                device.hardwareVersion,
                                                device.isInsufficientBattery,
                                                device.isFWUpgrading,
                                                false
                                            )
                                        )

                                        DeviceType.SENSOR -> sensorList.add(
                                            app.ui.model.ScheduleSettingDevice(
                                                device.uid,
                                                device.idx,
                                                dSettingInt,
                                                device.solsaLixNo,
                                                device.isOnline,
                                                device.hardwareVersion,
                                                device.isInsufficientBattery,
                                                device.isFWUpgrading,
                                                false
                                            )
                                        )

                                        else -> { /* No-ops */ }
                                    }
                                }
                            }
                        }
                    }
                }

                // Combine lists
                newList.addAll(cameraList)
                // The final order is all cameras, then plugs, then sensors, whatever the order of
                // the device list.
                newList.addAll(plugList)
                newList.addAll(sensorList)

                // The entries are new objects on each rebuild, so the earlier selection is found
                // again by matching device id, setting, idx and uid.
                viewModel.editState?.let { editState ->
                    newList.forEach { item ->
                        if (item.deviceId == editState.deviceId) {
                            if (item.setting == editState.setting) {
                                if (item.idx == editState.idx) {
                                    if (item.uid == editState.uid) {
                                        item.isChecked = true
                                        viewModel.isEditing = true
                                    }
                                }
                            }
                        }
                    }
                }

                // Matches only when the schedule's idx and uid are both non-null. The matched item
                // becomes editState, so later rebuilds find it through the block above; if several
                // items match, the last one wins.
                if (viewModel.schedule != null) {
                    newList.forEach { item ->
                        if (item.deviceId == viewModel.schedule?.solsalixId) {
                            if (item.setting == viewModel.schedule?.type) {
                                if (viewModel.schedule?.idx != null && item.idx == viewModel.schedule?.idx) {
                                    if (viewModel.schedule?.uid != null && item.uid == viewModel.schedule?.uid) {
                                        item.isChecked = true
                                        viewModel.isEditing = true
                                        viewModel.editState = item
                                    }
                                }
                            }
                        }
                    }
                }

                // setValue must run on the main thread. It triggers the devicesLiveData observer,
                // which shows the list and updates the save button.
                viewModel.devicesLiveData.value = newList
            }
        }
    }
}
