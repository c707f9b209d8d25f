/*
 * Keeps the action rows for an automation being edited in step with live device data: device rows
 * with their functions, plus standalone function rows. buildActionList matches each row to an
 * entry in devices by mac, uid and idx. It rebuilds the row with that device's current status,
 * stream state and features, so devices and actionItems must both be set before it runs.
 * updateAction swaps one edited function into the rows of its channel. Both methods publish a new
 * list to actionItems.
 */
package com.drarano.unify.ui.automation.edit.addAction

import app.automation.addaction.Action
import app.automation.addaction.AddActionDevice
import app.automation.addaction.AddActionFunction
import androidx.lifecycle.MutableLiveData
import app.automation.AutomationConfig
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.base.BaseViewModel
import app.functions.OneArgFunction
import app.device2.SettingType
import app.media.AppUtils.replaceMatching

class MeltaNoAddActionViewModel(
    val automationConfig: AutomationConfig,
    ruleService: (UiSubscription?, List<UiDevice>?) -> Unit,
    deviceService: (String, Int, Int) -> Unit
) : BaseViewModel() {

    val ruleService: (UiSubscription?, List<UiDevice>?) -> Unit = ruleService
    private val deviceService: (String, Int, Int) -> Unit = deviceService
    val actionItems = MutableLiveData<List<Action>>()
    val devices = MutableLiveData<List<UiDevice>>()
    val isLoading2 = MutableLiveData(false)

    fun selectDevice(uid: Int, idx: Int, mac: String) {
        deviceService(mac, uid, idx)
    }

    fun buildActionList(
        hasRecord: OneArgFunction,
        subscription: UiSubscription?
    ) {
        // Rows are collected afresh. If actionItems is null the result is an empty list. A row
        // whose channel matches no entry in devices, or any row when devices is null, is dropped.
        val items = arrayListOf<Action>()
        actionItems.value?.forEach { item ->
            val device = devices.value?.firstOrNull {
                (it.mac == item.mac && it.idx == item.idx && it.uid == item.uid)
            } ?: return@forEach

            // Rows that are neither AddActionDevice nor AddActionFunction add nothing and vanish
            // from the rebuilt list.
            when (item) {
                is AddActionDevice -> {
                    val functions = arrayListOf<AddActionFunction>()
                    // Only AddActionFunction entries survive. Each keeps its actionType, isCheck,
                    // value and isEditable, but takes channel, hardware and stream data from the
                    // matched device.
                    item.functions.forEach { f ->
                        if (f is AddActionFunction) {
                            // cameraAlarmTypeCanSet needs both the CAMERA_SIREN_ALARM_TYPE feature
                            // and an actionType of setting_alarm. isContinuousRecord is true only
                            // when continueRecording equals ContinueRecording.
                            functions.add(
                                AddActionFunction(
                                    actionType = f.actionType,
                                    isCheck = f.isCheck,
                                    value = f.value,
                                    mac = device.mac,
                                    uid = device.uid,
                                    idx = device.idx,
                                    solsaLixId = device.solsaLixNo,
                                    hwVersion = device.hardwareVersion,
                                    isEditable = f.isEditable,
                                    streamType = device.streamType,
                                    streamInfo = when (device.streamType) {
                                        // streamInfo follows the device's streamType: the
                                        // subscription state for CLOUD, the hard disk status for
                                        // HDD and the SD card status for SD. It is null for any
                                        // other type, or when the subscription or storage is
                                        // missing.
                                        UiDevice.StreamType.CLOUD -> subscription?.state
                                        UiDevice.StreamType.HDD -> device.setting.hardDiskDrive?.status
                                        UiDevice.StreamType.SD -> device.setting.sdCard?.status
                                        else -> null
                                    },
                                    alarmTypeCanSet = device.feature.contains(Feature.SIREN_ALARM_TYPE),
                                    cameraAlarmTypeCanSet = device.feature.contains(Feature.CAMERA_SIREN_ALARM_TYPE) && f.actionType == SettingType.setting_alarm,
                                    isContinuousRecord =
                                    if (device.setting.continueRecording == Setting.ContinueRecordingType.ContinueRecording) true
                                    else false
                                )
                            )
                        }
                    }
                    // The device row takes online, ONVIF (from controlledBy3rdParty), firmware and
                    // battery state from the live device but keeps the row's isExpanded, so a
                    // rebuild leaves an open row open. hasRecord must return a Boolean for the
                    // device, or the cast throws.
                    items.add(
                        AddActionDevice(
                            isOnline = device.isOnline,
                            isONVIF = device.controlledBy3rdParty,
                            isFirmwareUpdating = device.isFWUpgrading(),
                            isInsufficientBattery = device.isInsufficientBattery(),
                            deviceName = device.name,
                            deviceModel = device.model,
                            isExpanded = item.isExpanded,
                            socketType = device.socketType,
                            functions = functions,
                            mac = device.mac,
                            uid = device.uid,
                            idx = device.idx,
                            solsaLixId = device.solsaLixNo,
                            hwVersion = device.hardwareVersion,
                            isInvalidDeviceInAutomationList = hasRecord.invoke(device) as Boolean
                        )
                    )
                }
                is AddActionFunction -> {
                    // A standalone function row uses the same field mapping as the device
                    // functions above, so a change to one mapping belongs in the other too.
                    items.add(
                        AddActionFunction(
                            actionType = item.actionType,
                            isCheck = item.isCheck,
                            value = item.value,
                            mac = device.mac,
                            uid = device.uid,
                            idx = device.idx,
                            solsaLixId = device.solsaLixNo,
                            hwVersion = device.hardwareVersion,
                            isEditable = item.isEditable,
                            streamType = device.streamType,
                            streamInfo = when (device.streamType) {
                                UiDevice.StreamType.CLOUD -> subscription?.state
                                UiDevice.StreamType.HDD -> device.setting.hardDiskDrive?.status
                                UiDevice.StreamType.SD -> device.setting.sdCard?.status
                                else -> null
                            },
                            alarmTypeCanSet = device.feature.contains(Feature.SIREN_ALARM_TYPE),
                            cameraAlarmTypeCanSet = device.feature.contains(Feature.CAMERA_SIREN_ALARM_TYPE) && item.actionType == SettingType.setting_alarm,
                            isContinuousRecord =
                            if (device.setting.continueRecording == Setting.ContinueRecordingType.ContinueRecording) true
                            else false
                        )
                    )
                }
            }
        }

        this.actionItems.value = items
    }

    /**
     * Returns early when actionItems is null. Otherwise every row passes through, and only rows on
     * the edited action's channel change.
     */
    fun updateAction(action: AddActionFunction) {
        val items = actionItems.value ?: return
        val actions =
            items.map(fun(it: Action): Action {
                when (it) {
                    is AddActionDevice -> {
                        // The matching device row is changed in place. Its functions, the edited
                        // action and a test for AddActionFunction entries of the same actionType
                        // go to replaceMatching, and the result is stored back.
                        if (it.mac == action.mac && it.uid == action.uid && it.idx == action.idx) {
                            it.functions =
                                replaceMatching(
                                    it.functions,
                                    action
                                ) { function ->
                                    function is AddActionFunction && function.actionType == action.actionType
                                }
                        }
                    }
                }
                return when (it) {
                    is AddActionFunction -> {
                        // A standalone function row is replaced only when both actionType and
                        // channel match. For example, the same actionType on another idx stays as
                        // it was.
                        if (it.actionType == action.actionType) {
                            if (it.mac == action.mac && it.uid == action.uid && it.idx == action.idx)
                                action
                            else it
                        } else {
                            it
                        }
                    }
                    else -> it
                }
            })
        this.actionItems.value = actions
    }
}
