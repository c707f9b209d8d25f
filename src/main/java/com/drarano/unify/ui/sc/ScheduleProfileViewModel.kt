package com.drarano.unify.ui.sc

import app.automation2.BaseModel
import app.automation2.UiScheduleSettingDevice
import app.schedule.DayEntry
import app.schedule.ScheduleData
import app.viewmodel.DeviceActionDispatcher
import app.viewmodel.OneArgActionRef
import app.viewmodel.ReceiverActionsA
import ui.schedule.selectautomation.SelectAutomationInfo

import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSchedule
import com.drarano.unify.ui.base.BaseViewModel

class ScheduleProfileViewModel(
    private val repository: DeviceActionDispatcher,
    private val settingsSource: OneArgActionRef,
    private val deviceSource: OneArgActionRef,
    val navigationSource: ReceiverActionsA,
) : BaseViewModel() {
    val dispatcher = ScheduleData()
    var schedule: UiSchedule? = null
    var scheduleEntry: BaseModel? = null
    var device: UiDevice? = null
    var scheduleStore: SelectAutomationInfo? = null

    var isNew: Boolean = true

    /** The schedule's day cells as the schedule list last gave them (ScheduleTimeHelper.toCellList). */
    val cellItems = ArrayList<DayEntry>()

    /** The entry the schedule is bound to: a device setting or an automation. */
    val scene get() = scheduleEntry

    /** An existing schedule belongs to an automation (a scene); a new one to a device. */
    val hasScene get() = !isNew

    /** Back, the automation picker (edit an automation's schedule) and the device picker (open a device's). */
    val onBack: () -> Unit get() = navigationSource
    val onEdit: (Any?) -> Unit get() = deviceSource
    val onOpen: (Any?) -> Unit get() = settingsSource

    /** Opens the schedule's calendar page for this scene, with its entry. */
    fun toCalendar(sceneId: String, canEditName: Boolean, entry: BaseModel?, index: Int?) = repository(sceneId, canEditName, entry, index)

    /** updateDeviceSelection under the names the profile screen calls it by. */
    fun refreshSetting(devices: List<UiDevice>, automations: List<UiAutomation>) = updateDeviceSelection(devices, automations)
    fun fetch(devices: List<*>, automations: List<*>) = updateDeviceSelection(devices.filterIsInstance<UiDevice>(), automations.filterIsInstance<UiAutomation>())

    /**
     * Finds the device this schedule targets. An existing schedule takes its solsalix id, idx and
     * uid from the automation with the matching sceneId. A new one takes them from the schedule
     * itself.
     */
    fun updateDeviceSelection(deviceList: List<UiDevice>, automationList: List<UiAutomation>) {
        var scheduleId: String? = "";
        var scheduleType: Int? = null
        if (!isNew) {
            val item = automationList.find { it.sceneId == this.schedule?.automationSceneId }
            scheduleId = item?.solsaLixId
        } else {
            scheduleId = this.schedule?.solsalixId
        }

        var scheduleIdx: Int? = null
        if (!isNew) {
            val item = automationList.find { it.sceneId == this.schedule?.automationSceneId }
            scheduleIdx =  item?.idx
        } else {
            scheduleIdx = this.schedule?.idx
        }

        var scheduleUid: Int? = null
        if (!isNew) {
            val item = automationList.find { it.sceneId == this.schedule?.automationSceneId }
            scheduleUid =  item?.uid
        } else {
            scheduleUid = this.schedule?.uid
        }

        // The type is carried only for a new schedule; otherwise it stays null in the entry.
        if (isNew && this.schedule != null) {
            scheduleType = this.schedule!!.type
        }

        deviceList.forEach {
            // A device matches only when all three keys are equal. If none matches, device and
            // scheduleEntry keep their previous values.
            if (it.solsaLixNo == scheduleId && it.idx == scheduleIdx && it.uid == scheduleUid) {
                this.device = it

                // Only a new schedule builds a settings entry; an existing one sets just device.
                if(isNew) {
                    val uiScheduleSettingDevice = UiScheduleSettingDevice(
                        uid = it.uid,
                        idx = it.idx,
                        type_id = scheduleType,
                        solsalixId = it.solsaLixNo,
                        is_online = it.isOnline,
                        insufficientBattery = it.isInsufficientBattery,
                        is_fw_upgrading = it.isFWUpgrading,
                        controlledBy3rdParty = it.controlledBy3rdParty
                    )

                    this.scheduleEntry = uiScheduleSettingDevice
                }
                // Stops at the first match, so later devices with the same keys are ignored.
                return
            }
        }

    }
}
