/*
 * Keeps the add-action screen's rows as one flat list in actions, mixing device rows with the
 * function rows (viewType 1) shown under expanded devices. setEnabled expands or collapses a
 * device by dropping all function rows and reinserting those of each expanded device from its
 * functions list. updateActions toggles one function's check, copies the visible children back
 * into their device and recomputes the device and overall checks. refreshDevices rebuilds rows
 * from current device data, and replaceAction swaps in one edited function. Each list-editing
 * method reads actions.value, returns at once if it is null, builds a new list and assigns it.
 */
package com.drarano.unify.ui.automation.addAutomation.action

import app.device2.SettingType
import androidx.lifecycle.MutableLiveData
import app.automation.AutomationConfig
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.base.BaseViewModel
import addaction.AddActionDevice
import addaction.AddActionFunction
import addaction.ActionFunction
import addaction.AutomationHandler
import app.media.AppUtils.replaceMatching as replace

class AddActionViewModel(
    private val toSummaryPage: () -> Unit,
    private val toStorage: (String, Int, Int) -> Unit,
    val automationConfig: AutomationConfig,
    private val toSubscriptionPage: (Any?, Any?) -> Unit
) : BaseViewModel() {
    /**
     * Flat row list; a device's function rows sit right after it only while that device is
     * expanded.
     */
    val actions = MutableLiveData<List<ActionFunction>>()
    /**
     * Written only by updateActions, as whether any row reports isChecked.
     */
    private val anyEnabled = MutableLiveData(false)

    /** Opens the subscription page with the current plan and devices (the dialogs' upgrade button). */
    val reload: (Any?, Any?) -> Unit get() = toSubscriptionPage
    /** Whether any row is checked; the screen enables its next button by it. */
    val state: androidx.lifecycle.LiveData<Boolean> get() = anyEnabled
    /** Goes on to the automation summary once the actions are submitted. */
    val onSubmitted: () -> Unit get() = toSummaryPage

    /**
     * With enable null the matching device's isExpanded flips; true or false sets it outright.
     */
    fun setEnabled(mac: String, uid: Int, idx: Int, enable: Boolean? = null) {
        val temp = actions.value ?: return
        val newTemp = mutableListOf<ActionFunction>()
        temp.forEach {
            // Every viewType 1 row is dropped here and rebuilt from its device's functions list,
            // so a function's state survives only if that list holds it.
            if (it.viewType == 1) {
                //ignore
            } else {
                val newItem =
                    if (it.mac == mac && it.uid == uid && it.idx == idx && it.viewType == 0 && it is AddActionDevice) {
                        it.copy(isExpanded = enable?: !it.isExpanded)
                    } else {
                        it
                    }
                if (newItem is AddActionDevice) {
                    if (newItem.isExpanded) {
                        newTemp.add(newItem)
                        // The device row was just appended, so its functions go in right after it.
                        // For example, with [D1 expanded, F1a, F1b, D2 collapsed] and D2 toggled,
                        // F1a and F1b are dropped, then reinserted after D1 from D1.functions, and
                        // D2's functions follow D2.
                        newTemp.addAll(newTemp.indexOf(newItem) + 1, newItem.functions)
                    } else {
                        newTemp.add(newItem)
                    }
                } else {
                    newTemp.add(newItem)
                }
            }
        }
        actions.value = newTemp
    }

    /**
     * The row matching entry on mac, uid, idx and actionType gets the opposite of entry.isCheck,
     * so the result depends on entry's flag, not on the stored row's.
     */
    fun updateActions(entry: AddActionFunction) {
        val temp = actions.value ?: return
        val newTemp = temp.mapNotNull {
            if (it is AddActionDevice) {
                it.copy()
            } else if (it is AddActionFunction) {
                if (it.mac == entry.mac && it.uid == entry.uid && it.idx == entry.idx && it.actionType == entry.actionType) {
                    it.copy(isCheck = !entry.isCheck)
                } else {
                    it.copy()
                }
            } else {
                // Rows that are neither device nor function rows are left out of the new list.
                null
            }
        }.toMutableList()
        newTemp.filter { it.viewType == 0 }.forEach {
            // Only AddActionDevice rows among the viewType 0 rows are updated.
            if (it !is AddActionDevice) return@forEach
            val matchChildList = newTemp.filter { child ->
                child.mac == it.mac && child.uid == it.uid && child.idx == it.idx && child.viewType == 1
            }
            // A collapsed device has no child rows in the list, so its functions list is kept as
            // it is.
            if (matchChildList.isNotEmpty()) {
                it.functions.clear()
                it.functions.addAll(matchChildList)
            }
            val checked = it.functions.find { function ->
                function.isChecked
            }
            // The device counts as checked when at least one of its functions reports isChecked;
            // for example, unchecking its last checked function clears the device.
            it.isCheck = checked != null
        }
        actions.value = newTemp
        // Checked over the whole flat list, device rows included.
        anyEnabled.value = actions.value?.any { it.isChecked }
    }

    /** The refresh with the screen's device check (AutomationHandler kind 0), which answers whether a device may take part. */
    fun refreshDevices(allDevices: List<UiDevice>, isSiren: AutomationHandler, currentSubscription: UiSubscription?) =
        refreshDevices(allDevices, { device: UiDevice -> isSiren(device) == true }, currentSubscription)

    /**
     * Only reorders the arguments; nothing in the row list changes.
     */
    fun sendCommand(channelIndex: Int, value: Int, mac: String) {
        // toStorage takes mac first, then channel index, then value.
        toStorage(mac, channelIndex, value)
    }

    /**
     * Rows whose device is no longer in allDevices (matched on solsaLixId, idx and uid) are
     * dropped. The remaining rows are rebuilt from current device data, but keep their check,
     * expand and sub-tab state.
     */
    fun refreshDevices(
        allDevices: List<UiDevice>,
        isSiren: (UiDevice) -> Boolean,
        currentSubscription: UiSubscription?
    ) {
        val newActionsList = mutableListOf<ActionFunction>()
        // Before the list is built there is nothing to refresh (an empty list would count as built).
        val temp = actions.value?.toList() ?: return
        temp.forEach {
            // A row whose solsaLixId, idx and uid match no device is dropped, even a Notification
            // device or push-notification row.
            allDevices.find { device ->
                device.solsaLixNo == it.solsaLixId && device.idx == it.idx && device.uid == it.uid
            }?.also {  device ->
                if (it is AddActionDevice) {
                    // Notification device rows keep their old object, functions included.
                    if (it.deviceModel == "Notification") {
                        newActionsList.add(it)
                    } else {
                        val childList = mutableListOf<ActionFunction>()

                        // Only AddActionFunction entries are rebuilt; any other entry in functions
                        // is left out of childList.
                        it.functions.forEach { function ->
                            if (function is AddActionFunction) {
                                // Storage state follows the device's stream type: HDD takes the
                                // hard disk status, SD the SD card status, CLOUD the current
                                // subscription's state, and any other type gives null.
                                val state = when(device.streamType) {
                                    UiDevice.StreamType.HDD -> device.setting.hardDiskDrive?.status
                                    UiDevice.StreamType.SD -> device.setting.sdCard?.status
                                    UiDevice.StreamType.CLOUD -> currentSubscription?.state
                                    else -> null
                                }
                                // isAudio comes from the device's SIREN_ALARM_TYPE feature;
                                // isCameraSiren further needs CAMERA_SIREN_ALARM_TYPE and an
                                // action of setting_alarm.
                                val isAudioOnly =
                                    device.feature.contains(Feature.SIREN_ALARM_TYPE)
                                val isContinueRecording =
                                    device.setting.continueRecording == Setting.ContinueRecordingType.ContinueRecording
                                childList.add(
                                    AddActionFunction(
                                        value = function.value,
                                        uid = device.uid,
                                        idx = device.idx,
                                        actionType = function.actionType,
                                        type = device.streamType,
                                        deviceState = state,
                                        mac = device.mac,
                                        solsaLixId = device.solsaLixNo,
                                        modelName = device.hardwareVersion,
                                        isCheck = function.isCheck,
                                        isSubTab = function.isSubTab,
                                        isAudio = isAudioOnly,
                                        isCameraSiren = device.feature.contains(Feature.CAMERA_SIREN_ALARM_TYPE) && (function.actionType == SettingType.setting_alarm),
                                        isContinueRecording = isContinueRecording
                                    )
                                )
                            }

                        }
                        // Name, model, expand and check come from the old row; online, third-party
                        // control, firmware, battery, socket and keys come from the device, and
                        // canLocalControl from isSiren.
                        newActionsList.add(
                            AddActionDevice(
                                isOnline = device.isOnline,
                                isControlledByOthers = device.controlledBy3rdParty,
                                isFWUpgrading = device.isFWUpgrading,
                                isInsufficientBatteryLevel = device.isInsufficientBattery,
                                deviceModel = it.deviceModel,
                                deviceName = it.deviceName,
                                isExpanded = it.isExpanded,
                                functions = childList,
                                socketType = device.socketType,
                                isCheck = it.isCheck,
                                mac = device.mac,
                                uid = device.uid,
                                idx = device.idx,
                                solsaLixId = device.solsaLixNo,
                                modelName = device.hardwareVersion,
                                canLocalControl = isSiren(device),
                            )
                        )
                    }
                } else if (it is AddActionFunction) {
                    // Push-notification function rows are kept as they were.
                    if (it.actionType == SettingType.setting_push_notification) {
                        newActionsList.add(it)
                    } else {
                        // The same storage-state choice as for a device's children, here for a
                        // visible function row.
                        val state = when(device.streamType) {
                            UiDevice.StreamType.HDD -> device.setting.hardDiskDrive?.status
                            UiDevice.StreamType.SD -> device.setting.sdCard?.status
                            UiDevice.StreamType.CLOUD -> currentSubscription?.state
                            else -> null
                        }
                        val isAudioOnly =
                            device.feature.contains(Feature.SIREN_ALARM_TYPE)
                        val isContinueRecording =
                            device.setting.continueRecording == Setting.ContinueRecordingType.ContinueRecording
                        newActionsList.add(
                            AddActionFunction(
                                value = it.value,
                                uid = device.uid,
                                idx = device.idx.toInt(),
                                actionType = it.actionType,
                                type = device.streamType,
                                deviceState = state,
                                mac = device.mac,
                                solsaLixId = device.solsaLixNo,
                                modelName = device.hardwareVersion,
                                isCheck = it.isCheck,
                                isSubTab = it.isSubTab,
                                isAudio = isAudioOnly,
                                isCameraSiren = device.feature.contains(Feature.CAMERA_SIREN_ALARM_TYPE) && (it.actionType == SettingType.setting_alarm),
                                isContinueRecording = isContinueRecording
                            )
                        )
                    }
                }
            }
        }
        // anyEnabled is not recomputed here; only updateActions sets it.
        actions.value = newActionsList
    }

    /**
     * A function row is replaced only when actionType, mac, uid and idx all match. Inside the
     * matching device, the replace predicate compares actionType and mac.
     */
    fun replaceAction(action: AddActionFunction) {
        val temp = actions.value ?: return
        val newActionsList = mutableListOf<ActionFunction>()
        temp.forEach {
            // A top-level function row matching all four keys is replaced by the passed object
            // itself.
            if (it is AddActionFunction && it.actionType == action.actionType && it.mac == action.mac && it.uid == action.uid && it.idx == action.idx) {
                newActionsList.add(action)
            } else if (it is AddActionDevice && it.mac == action.mac && it.uid == action.uid && it.idx == action.idx) {
                // The device copy gets a new mutable list, which a later updateActions may clear
                // and refill.
                newActionsList.add(
                    it.copy(functions = it.functions.replace(action) { newAction ->
                        newAction is AddActionFunction && newAction.actionType == action.actionType && newAction.mac == action.mac
                    }.toMutableList())
                )
            } else {
                newActionsList.add(it)
            }
        }
        actions.value = newActionsList
    }
}
