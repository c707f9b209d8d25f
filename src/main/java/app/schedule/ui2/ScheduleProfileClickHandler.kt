/*
 * Dispatches a one-argument callback to one of six behaviours fixed by actionId, each working
 * through the fragment's viewModel. Actions 0 and 1 expect a List and all others a View, and a
 * mismatched argument fails its cast with ClassCastException. List callbacks refresh viewModel
 * state, while View clicks either open a status dialog through dialogRouter or hand the schedule's
 * sceneId to a viewModel navigation callback.
 */
package app.schedule.ui2

import android.view.View
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.UiScheduleSettingDevice
import app.rule.ScheduleTimeHelper
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import kotlin.jvm.internal.Lambda

// Callbacks of the schedule profile screen; actionId selects which one runs.
class ScheduleProfileClickHandler(
    private val fragment: ScheduleProfileFragment,
    private val actionId: Int
) : Lambda<kotlin.Unit>(1), Function1<Any?, kotlin.Unit> {

    override fun invoke(p1: Any?) {
        when (actionId) {
            0 -> { // Rebuilds the cell list from the current schedule
                val days = p1 as List<*>
                val vm = fragment.viewModel
                // Clearing first makes the rebuild replace the cells instead of appending a second
                // copy to the existing ones.
                vm.cellItems.clear()
                val cellList = ScheduleTimeHelper.toCellList(vm.schedule)
                vm.cellItems.addAll(cellList)
            }
            1 -> { // Combines the new list with the shared device list
                val index = p1 as List<*>
                val vm = fragment.viewModel
                val sharedVm: SharedAutomationViewModel = fragment.sharedViewModel.value
                // While the shared automation list is null nothing is fetched or redrawn; the refresh
                // runs only after fetch has combined both lists.
                val deviceList = sharedVm.automations.value as List<*>?
                if (deviceList != null) {
                    vm.fetch(index, deviceList)
                    fragment.refreshContent()
                }
            }
            2 -> { // Shows a dialog describing the device's state
                val view = p1 as View
                val vm = fragment.viewModel
                val scene = vm.scene
                // Scenes of any other type, or a null scene, show no dialog.
                if (scene is UiScheduleSettingDevice) {
                    // The else-if chain shows at most one dialog, checked in this order, so an
                    // ONVIF device gets the network dialog even when it is also offline, updating
                    // firmware or low on battery.
                    if (scene.isONVIF) {
                        // dialogRouter is cast to MainActivity before showDialog, so any other
                        // router type throws ClassCastException.
                        val dc = fragment.dialogRouter
                        val title = fragment.getString(R.string.network_unplug)
                        val msg = fragment.getString(R.string.check_network_status)
                        val btnOk = fragment.getString(R.string.pop_btn_ok)
                        val action = ReturnUnitLambda.INSTANCE
                        // Only this dialog uses a centre button, wired to the shared no-op action;
                        // the others set a right button with just a label.
                        val cfg = DialogCondition(title, msg, center = Button2(action, btnOk))
                        (dc as MainActivity).showDialog(cfg)
                    } else if (scene.isOnline == false) {
                        val dc = fragment.dialogRouter
                        val title = fragment.getString(R.string.device_offline)
                        val msg = fragment.getString(R.string.device_offline_options)
                        val btnOk = fragment.getString(R.string.pop_btn_ok)
                        val cfg = DialogCondition(title, msg, right = Button2(label = btnOk))
                        (dc as MainActivity).showDialog(cfg)
                    } else if (scene.isFWUpdate == true) {
                        val dc = fragment.dialogRouter
                        // The firmware and battery dialogs reuse the offline title and differ only
                        // in their message.
                        val title = fragment.getString(R.string.device_offline)
                        val msg = fragment.getString(R.string.firmware_update_options)
                        val btnOk = fragment.getString(R.string.pop_btn_ok)
                        val cfg = DialogCondition(title, msg, right = Button2(label = btnOk))
                        (dc as MainActivity).showDialog(cfg)
                    } else if (scene.isInsufficientBattery == true) {
                        val dc = fragment.dialogRouter
                        val title = fragment.getString(R.string.device_offline)
                        val msg = fragment.getString(R.string.battery_status_options)
                        val btnOk = fragment.getString(R.string.pop_btn_ok)
                        val cfg = DialogCondition(title, msg, right = Button2(label = btnOk))
                        (dc as MainActivity).showDialog(cfg)
                    }
                }
            }
            3 -> {
                val view = p1 as View
                // The clicked View is not used; back navigation is left entirely to the
                // viewModel's onBack callback.
                fragment.viewModel.onBack.invoke()
            }
            4 -> { // Passes the schedule's scene id on, depending on hasScene
                val view = p1 as View
                val vm = fragment.viewModel
                // hasScene chooses onEdit over onOpen; either way nothing is invoked when the
                // schedule or its sceneId is null.
                if (vm.hasScene) {
                    val schedule = vm.schedule
                    if (schedule != null) {
                        val sceneId = schedule.sceneId
                        if (sceneId != null) {
                            vm.onEdit.invoke(sceneId)
                        }
                    }
                } else {
                    val schedule = vm.schedule
                    if (schedule != null) {
                        val sceneId = schedule.sceneId
                        if (sceneId != null) {
                            vm.onOpen.invoke(sceneId)
                        }
                    }
                }
            }
            else -> {
                // Reached for every actionId outside 0 to 4, including negative ones.
                val view = p1 as View
                val vm = fragment.viewModel
                val schedule = vm.schedule
                if (schedule != null) {
                    val sceneId = schedule.sceneId
                    if (sceneId != null) {
                        // This call needs a non-null schedule and sceneId; the current scene goes
                        // along with fixed false and null arguments.
                        vm.toCalendar(sceneId, false, vm.scene, null)
                    }
                }
            }
        }
    }
}
