/*
 * Turns a click on a row of the add-action list into either an update of the shared action list or
 * a dialog. One handler is built per row from the fragment, the row's item, a device-row flag and
 * a mode, and it is itself the click callback because it implements (View) -> Unit. In mode 0 with
 * isDeviceItem true, it looks up a UiDevice through the shared device view model and picks a
 * dialog from the row's stream type and storage status. In mode 0 with isDeviceItem false, it
 * toggles the row's check mark and rebuilds the list held by automationViewModel. In any other
 * mode, function rows open an option picker, and dialog buttons hand off to
 * AddActionStateProvider, AddActionSaveHandler or DeviceSelectionHandler with a numeric code.
 */
package app.automation.addaction

import addaction.AlarmTypeDialogFragment
import addaction.SettingsFragment
import android.view.View
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import com.drarano.uaprepository.model.State
import com.drarano.unify.R
import com.drarano.unify.model.Setting.StorageStatus
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity

/**
 * Keeps no state beyond its four constructor values. Every result goes to the fragment's view
 * models or to a dialog, so the same instance can be invoked on every click.
 */
class ActionClickHandler(
    private val isDeviceItem: Boolean,
    private val fragment: AddActionFragment,
    private val item: AddActionItem,
    private val mode: Int // 0 = item click, any other value = option dialog
) : (View) -> Unit {

    /**
     * The View argument is never read. The outcome depends only on mode, isDeviceItem, the item
     * and the values the view models hold at click time.
     */
    override fun invoke(it: View) {
        when (mode) {
            0 -> {
                // isDeviceItem chooses between the stream-type dialogs and the check-mark toggle.
                // Both paths cast item to AddActionFunction.
                if (isDeviceItem) {
                    // Throws ClassCastException when the item is not an AddActionFunction. After
                    // the cast, the smart cast lets the code read streamType, streamInfo and
                    // isContinuousRecord on item.
                    item as AddActionFunction

                    // The row's solsaLixId is passed as the mac key, together with uid and idx.
                    // The result may be null, so the dialogs below read its name with a fallback.
                    val uiDevice = fragment.sharedDeviceViewModel.findDevice(
                        mac = item.solsaLixId,
                        uid = item.uid,
                        idx = item.idx,
                        callback = null
                    )

                    when (item.streamType) {
                        UiDevice.StreamType.NONE -> {
                            // Three cases are checked in order: no subscription, a plan whose
                            // device list is full, and otherwise a plan with room. A null LiveData
                            // value counts as no subscription, and its learn-more button runs
                            // AddActionStateProvider with code 0. Every dialog here requires
                            // dialogController to be a MainActivity, or the cast throws.
                            if (fragment.sharedSubscriptionViewModel.subscriptionLiveData.value == null) {
                                (fragment.dialogController as MainActivity).showDialog(
                                    DialogCondition(
                                        title = fragment.getString(R.string.need_subscribe),
                                        message = fragment.getString(R.string.need_subscribe_longcontent),
                                        right = Button2(
                                            AddActionStateProvider(fragment, 0)::invoke,
                                            label = fragment.getString(R.string.pop_btn_learn_more)
                                        ),
                                        left = NeutralButton(label = fragment.getString(R.string.pop_btn_not_now)),
                                        topImageResId = R.drawable.ic_solsalix_slice
                                    )
                                )
                            } else if (fragment.sharedSubscriptionViewModel.subscriptionLiveData.value?.run {
                                    // Full means deviceInPlan.size equals maxDeviceCount exactly.
                                    // With 3 of 3 devices the upgrade dialog with provider code 1
                                    // appears, while with 2 of 3 the activate dialog below
                                    // appears. The == true is needed because ?.run yields a
                                    // nullable Boolean.
                                    deviceInPlan.size == maxDeviceCount
                                } == true) {
                                (fragment.dialogController as MainActivity).showDialog(
                                    DialogCondition(
                                        title = fragment.getString(R.string.cloud_upgrade_title),
                                        message = fragment.getString(R.string.cloud_upgrade_msg),
                                        right = Button2(
                                            AddActionStateProvider(fragment, 1)::invoke,
                                            label = fragment.getString(R.string.pop_btn_upgrade_my_plan)
                                        ),
                                        left = NeutralButton(label = fragment.getString(R.string.pop_btn_not_now))
                                    )
                                )
                            } else {
                                (fragment.dialogController as MainActivity).showDialog(
                                    DialogCondition(
                                        title = fragment.getString(R.string.cloud_no_add_title),
                                        message = fragment.getString(R.string.cloud_no_add_msg),
                                        left = NeutralButton(label = fragment.getString(R.string.pop_btn_not_now)),
                                        right = Button2(
                                            {
                                                // Navigation happens only when the device was found;
                                                // otherwise the button has no effect.
                                                // The device's storage page, where its cloud service is activated.
                                                uiDevice?.let { uiDevice ->
                                                    fragment.automationViewModel.selectDevice(uiDevice.uid, uiDevice.idx, uiDevice.mac)
                                                }
                                            }, label = fragment.getString(R.string.pop_btn_activate), true
                                        )
                                    )
                                )
                            }
                        }

                        // The SD checks run in order, so a missing or unreadable card is reported
                        // before continuous recording is looked at. Any other status without
                        // continuous recording matches no case, so no dialog appears.
                        UiDevice.StreamType.SD -> {
                            val diskStatus = item.streamInfo
                            val isContinuous = item.isContinuousRecord
                            when {
                                // A null streamInfo is handled the same as NoDisk. Both open the
                                // no-card dialog, whose settings button uses AddActionSaveHandler
                                // code 4.
                                diskStatus == StorageStatus.NoDisk ||
                                        diskStatus == null ->
                                //沒 SD
                                    (fragment.dialogController as MainActivity).showDialog(
                                        DialogCondition(
                                            title = fragment.getString(R.string.sd_no_format_title),
                                            message = fragment.getString(
                                                R.string.sd_no_format_msg,
                                                uiDevice?.name ?: ""
                                            ),
                                            left = NeutralButton(label = fragment.getString(R.string.pop_btn_not_now)),
                                            right = Button2(
                                                action = AddActionSaveHandler(
                                                    fragment,
                                                    item,
                                                    4
                                                ),
                                                label = fragment.getString(R.string.pop_btn_go_to_device_settings)
                                            )
                                        )
                                    )

                                // An unrecognized card gets its own texts, and its settings button
                                // uses code 5.
                                diskStatus == StorageStatus.Unrecognized ->
                                    //SD 狀態異常
                                    (fragment.dialogController as MainActivity).showDialog(
                                        DialogCondition(
                                            title = fragment.getString(R.string.sd_unrecognize_title),
                                            message = fragment.getString(
                                                R.string.sd_unrecognize_msg,
                                                uiDevice?.name ?: ""
                                            ),
                                            left = NeutralButton(label = fragment.getString(R.string.pop_btn_not_now)),
                                            right = Button2(
                                                action = AddActionSaveHandler(
                                                    fragment,
                                                    item,
                                                    5
                                                ),
                                                label = fragment.getString(R.string.pop_btn_go_to_device_settings)
                                            )
                                        )
                                    )

                                // Reached only when the status is neither null, NoDisk nor
                                // Unrecognized. The continuous-recording dialog uses code 6.
                                isContinuous -> {
                                    //開啟安防與連續錄影
                                    (fragment.dialogController as MainActivity).showDialog(
                                        DialogCondition(
                                            title = fragment.getString(R.string.sd_de_title),
                                            message = fragment.getString(R.string.sd_continuous_msg),
                                            left = NeutralButton(label = fragment.getString(R.string.pop_btn_not_now)),
                                            right = Button2(
                                                action = AddActionSaveHandler(
                                                    fragment,
                                                    item,
                                                    6
                                                ),
                                                label = fragment.getString(R.string.pop_btn_go_to_device_settings)
                                            )
                                        )
                                    )
                                }

                            }
                        }

                        UiDevice.StreamType.CLOUD -> {
                            //click cloud expired or not?
                            if (item.streamInfo is State && (item.streamInfo as? State)?.name == State.EXPIRED.name) {
                                // expired plan: only the dialog texts are loaded, no dialog is shown
                                fragment.getString(R.string.cs_no_space_title)
                                fragment.getString(R.string.cs_no_space_msg)
                                fragment.getString(R.string.renew_plan)
                                fragment.getString(R.string.pop_btn_not_now)
                            }
                        }

                        // HDD rows split on whether streamInfo holds a StorageStatus at all. A
                        // null or non-StorageStatus value goes to the else branch further down.
                        UiDevice.StreamType.HDD -> {
                            val diskStatus = item.streamInfo
                            val isContinuous = item.isContinuousRecord
                            if (diskStatus is StorageStatus) {
                                when {
                                    // Statuses are compared by name rather than by identity, so
                                    // any StorageStatus with a matching name counts. A missing
                                    // drive here uses AddActionSaveHandler code 7, while the same
                                    // texts in the else branch use code 2.
                                    diskStatus.name == StorageStatus.NoHardDiskDrive.name -> {
                                        //NAS 硬碟拔除
                                        (fragment.dialogController as MainActivity).showDialog(
                                            DialogCondition(
                                                title = fragment.getString(R.string.hdd_de_title),
                                                message = fragment.getString(
                                                    R.string.hdd_no_format_msg,
                                                    uiDevice?.name ?: ""
                                                ),
                                                left = NeutralButton(label = fragment.getString(R.string.pop_btn_not_now)),
                                                right = Button2(
                                                    action = AddActionSaveHandler(
                                                        fragment,
                                                        item,
                                                        7
                                                    ),
                                                    label = fragment.getString(R.string.pop_btn_go_to_device_settings)
                                                )
                                            )
                                        )
                                    }
                                    // An unrecognized drive uses code 0. A StorageStatus whose
                                    // name matches neither case shows no dialog.
                                    diskStatus.name == StorageStatus.Unrecognized.name -> {
                                        //NAS 硬碟狀態異常
                                        (fragment.dialogController as MainActivity).showDialog(
                                            DialogCondition(
                                                title = fragment.getString(R.string.hdd_unrecognize_title),
                                                message = fragment.getString(
                                                    R.string.hdd_unrecognize_msg,
                                                    uiDevice?.name ?: ""
                                                ),
                                                left = NeutralButton(label = fragment.getString(R.string.pop_btn_not_now)),
                                                right = Button2(
                                                    action = AddActionSaveHandler(
                                                        fragment,
                                                        item,
                                                        0
                                                    ),
                                                    label = fragment.getString(R.string.pop_btn_go_to_device_settings)
                                                )
                                            )
                                        )
                                    }
                                }
                            } else {
                                // Without a StorageStatus, continuous recording shows the SD
                                // continuous-recording texts with code 1. Otherwise it shows the
                                // missing-drive dialog with code 2.
                                if (isContinuous) {
                                    //開啟安防與連續錄影
                                    (fragment.dialogController as MainActivity).showDialog(
                                        DialogCondition(
                                            title = fragment.getString(R.string.sd_de_title),
                                            message = fragment.getString(R.string.sd_continuous_msg),
                                            left = NeutralButton(label = fragment.getString(R.string.pop_btn_not_now)),
                                            right = Button2(
                                                action = AddActionSaveHandler(
                                                    fragment,
                                                    item,
                                                    1
                                                ),
                                                label = fragment.getString(R.string.pop_btn_go_to_device_settings)
                                            )
                                        )
                                    )
                                } else {
                                    //NAS 硬碟拔除
                                    (fragment.dialogController as MainActivity).showDialog(
                                        DialogCondition(
                                            title = fragment.getString(R.string.hdd_de_title),
                                            message = fragment.getString(
                                                R.string.hdd_no_format_msg,
                                                uiDevice?.name ?: ""
                                            ),
                                            left = NeutralButton(label = fragment.getString(R.string.pop_btn_not_now)),
                                            right = Button2(
                                                action = AddActionSaveHandler(
                                                    fragment,
                                                    item,
                                                    2
                                                ),
                                                label = fragment.getString(R.string.pop_btn_go_to_device_settings)
                                            )
                                        )
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // The same cast rule applies here. The list is not edited in place: a rebuilt
                    // list is assigned back to actionItems.
                    item as AddActionFunction
                    val automationViewModel = fragment.automationViewModel

                    //selected item
                    //拷貝  list of AddActionItem
                    automationViewModel.actionItems.value?.mapNotNull {
                        // Every kept item goes through copy(). Items that are neither
                        // AddActionDevice nor AddActionFunction return null and are dropped by
                        // mapNotNull. If actionItems holds null, nothing further runs.
                        when (it) {
                            is AddActionDevice -> it.copy()
                            is AddActionFunction ->
                                when {
                                    // The clicked function is matched on mac, uid, idx and
                                    // actionType together and gets the inverse of the clicked
                                    // item's isCheck, so a checked row becomes unchecked.
                                    // Functions of the same device with another actionType keep
                                    // their flag.
                                    it.mac == item.mac &&
                                            it.uid == item.uid &&
                                            it.idx == item.idx &&
                                            it.actionType == item.actionType -> it.copy(isCheck = !item.isCheck)
                                    else -> it.copy()
                                }

                            else -> null
                        }
                    }?.let { newList ->
                        //計算 function item
                        //get all devices
                        val allFunctionCount = newList.filter {
                            // Keeps only items with viewType 0. Of those, only AddActionDevice
                            // instances are processed in the loop.
                            it.viewType == 0
                        }
                        run addAction@{
                            allFunctionCount.forEach {
                                // return@forEach only skips to the next item and does not end the
                                // loop.
                                if (it !is AddActionDevice) return@forEach
                                //檢查 該裝置是否有 被打勾的 function?
                                val selectedFunctions = newList.filter { item ->
                                    item.mac == it.mac &&
                                            item.uid == it.uid &&
                                            item.idx == it.idx &&
                                            item.viewType == 1
                                }

                                // If no viewType 1 item shares the device's mac, uid and idx, the
                                // device keeps its earlier functions list. Its check state is then
                                // computed from that earlier list.
                                if (selectedFunctions.isNotEmpty()) {
                                    // filterIsInstance drops any matching viewType 1 item that is
                                    // not an AddActionFunction.
                                    it.functions = selectedFunctions.filterIsInstance<AddActionFunction>()
                                }

                                // The device is checked when at least one of its functions is
                                // checked. For example, with function A checked and B unchecked
                                // the device is checked, and after A is unchecked as well it
                                // becomes unchecked.
                                it.isCheck = it.functions.any {
                                    it.isCheck
                                }

                            }
                        }

                        // Assigned only after the loop, so the list already carries the updated
                        // device check states when it is set.
                        automationViewModel.actionItems.value = newList

                        // Becomes true when any item in the new list is checked, whether a device
                        // or a function, and false once the last check is cleared.
                        automationViewModel.isLoading2.value = automationViewModel.actionItems.value?.any {
                            it.isCheck
                        }
                    }
                }
            }

            else -> {
                // Modes other than 0 act only on function rows. A click with isDeviceItem true
                // does nothing here.
                if (!isDeviceItem) {
                    item as AddActionFunction

                    // alarmTypeCanSet is checked first, so an item with both flags gets the code 1
                    // picker with showBackground true. cameraAlarmTypeCanSet alone gives code 2
                    // with showBackground false, and neither flag gives the SettingsFragment
                    // picker with code 3.
                    if (item.alarmTypeCanSet) {
                        val action = DeviceSelectionHandler(fragment, item, 1)
                        AlarmTypeDialogFragment().apply {
                            // The selection callback is set inside apply, before show is called,
                            // so it is already in place when the picker reports a choice.
                            onSelected = action
                            showBackground = true
                        }.show(
                            fragment.parentFragmentManager,
                            ""
                        )
                    } else if (item.cameraAlarmTypeCanSet) {
                        val action = DeviceSelectionHandler(fragment, item, 2)
                        AlarmTypeDialogFragment().apply {
                            onSelected = action
                            showBackground = false
                        }.show(
                            fragment.parentFragmentManager,
                            ""
                        )
                    } else {
                        val action = DeviceSelectionHandler(fragment, item, 3)
                        // Shown on the parent fragment manager with an empty tag, the same way as
                        // the alarm-type pickers above.
                        SettingsFragment().also { selections ->
                            selections.onSelected = action
                        }.show(fragment.parentFragmentManager, "")
                    }
                }
            }
        }
    }
}
