/*
 * Single-argument callback whose mode decides how its untyped argument is read. Mode 0 takes a
 * BindState and, on success, fills the view model's matched list from fragment.items. Mode 1 takes
 * a DeviceInfo2 list and shows an error screen or one of two dialogs. Any other mode filters a
 * UiDevice list into fragment.items, which mode 0 later reads, then sets the view model's status
 * or calls proceed; DevicePickerAction uses mode 2 for this.
 */
package app.ralvalix

import app.automation2.Button2
import app.automation2.DialogCondition
import app.media.DebugLog
import app.mdns.DeviceInfo2
import app.navigator.showFragment
import app.setup3.BindState
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity

class DevicePickerHandler(private val fragment :LoadingFragment, val mode: Int) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (mode) {
            0->{
                // Null or any state other than SUCCESS reaches the else branch and sets status 3.
                var state = p1 as BindState?
                var viewModel = fragment.viewModel
                if (state == BindState.SUCCESS) {
                    val mdnsDeviceInfoList = fragment.viewModel.deviceInfos as List<DeviceInfo2>
                    val currentList = fragment.viewModel.matched
                    // The new list follows the order of fragment.items, keeping for each item the
                    // first device info with the same mac and skipping items with none; null items
                    // give an empty list. For example, items A, B, C and infos A, C give [A, C].
                    currentList.value = ArrayList<DeviceInfo2>().also {
                        fragment.items?.forEach { originalItem ->
                            // 查找 mdnsDeviceInfoList 中 mac_address 匹配的项
                            val firstOrNull = mdnsDeviceInfoList.firstOrNull { it.mac == originalItem.mac }
                            if (firstOrNull != null) {
                                it.add(firstOrNull)
                            }
                        }
                    }
                } else {
                    viewModel.status = 3
                }
            }
            1->{
                // This cast smart-casts p1 for the branch; null passes it and is handled like an
                // empty list.
                p1 as List<DeviceInfo2>?

                if (!p1.isNullOrEmpty()) {
                    DebugLog.logDebugDefault(1, p1, null)

                    // Two or more found devices show ErrorCodeDismiss through the navigator host
                    // instead of a dialog.
                    if (p1.size > 1) {
                        val interruptError = ErrorCodeDismiss()
                        val fragmentManager = fragment.viewModel.navigator.host
                        fragmentManager.showFragment(interruptError, true)
                    } else {
                        val value: List<UiDevice>? = fragment.sharedModel.devices.value
                        val filter = value?.firstOrNull {
                            it.mac == p1[0].mac && it.model == p1[0].model
                        }
                        // i is the unitList size of the shared device matching the found device's
                        // mac and model; no match or a null unitList gives 0.
                        val i = if (filter != null) {
                            filter?.unitList?.size
                        } else {
                            0
                        } ?: 0
                        // With four or more units, the dialog's OK button runs DevicePickerAction
                        // mode 0, which calls showExitConfirm.
                        if (i >= 4) {
                            val contact = fragment.dialogController as MainActivity
                            val title = fragment.getString(R.string.dialog_title_unable)
                            val message = fragment.getString(R.string.designated_contact_supports_1)
                            val text = fragment.getString(R.string.pop_btn_ok)
                            val dialogCondition = DialogCondition(
                                title = title,
                                message = message,
                                center = Button2(
                                    color = 2,
                                    text = text,
                                    action = DevicePickerAction(fragment, 0)
                                )
                            )
                            contact.showDialog(dialogCondition)
                        } else {
                            // The name comes from the entry with this mac and uid 0; without one,
                            // the message uses the found device's model.
                            val deviceWrapper = fragment.sharedModel.devices.value?.filter { it.mac == p1[0].mac && it.uid == 0 }?.firstOrNull()
                            val controller = fragment.dialogController as MainActivity
                            val title = fragment.getString(R.string.disable_hdcp)
                            val name = deviceWrapper?.name
                            val model = if (name == null) {
                                p1[0].model
                            } else name
                            val message = fragment.getString(R.string.designated_contact_announce, model)
                            val text = fragment.getString(R.string.pop_btn_ok)
                            val callback = ActionLambda(fragment, 0, p1)
                            val dialogCondition = DialogCondition(
                                title = title,
                                message = message,
                                center = Button2(
                                    color = 2,
                                    text = text,
                                    action = callback
                                )
                            )

                            controller.showDialog(dialogCondition)
                        }
                    }
                } else {
                    // Status 3 is also what a failed bind sets in mode 0.
                    fragment.viewModel.status = 3
                }
            }
            else->{
                // The argument must be a non-null List<UiDevice>, or this cast throws.
                val mdnsDeviceInfoList = p1 as List<UiDevice>
                val mapIndexedNotNullTo = mdnsDeviceInfoList.filterTo(ArrayList()) {
                    it.model.equals("H100", ignoreCase = true)
                }
                fragment.items = mapIndexedNotNullTo
                // Status 1 means no H100 device, and 2 means some but none online; if any is
                // online, proceed() runs and the return skips setting status. For example, two
                // H100 entries with one online lead to proceed().
                fragment.viewModel.status = if (mapIndexedNotNullTo.isEmpty()) {
                    1
                } else if (fragment.items?.filterTo(ArrayList()) { it.isOnline }.isNullOrEmpty()) {
                    2
                } else {
                    fragment.viewModel.proceed()
                    return
                }
            }
        }

    }
}
