package app.geofence

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.format.DateFormat
import android.view.View
import android.widget.NumberPicker
import app.auth.AuthDialogHelper
import app.automation2.DialogCondition
import app.automation4.AutomationDetailCallback
import app.automation4.AutomationDetailFragment
import app.binding.MotionSettingBinding
import app.binding.RadioBinding
import app.binding.SearchBinding
import android.content.Context
import android.view.inputmethod.InputMethodManager
import app.binding.RadioSettingsBinding
import app.binding.SettingsBinding3
import app.rule.ScheduleEditFragment
import app.rule.ScheduleTimeCellData
import app.schedule.DayEntry
import app.schedule.ScheduleData
import app.schedule.ui.UiSceneItem
import app.schedule2.ScheduleFragment
import com.drarano.uaprepository.model.AssociatedDev
import com.drarano.unify.ui.activity.MainActivity
import kotlin.jvm.internal.Ref
import ui.bedtime.TimePickerFragment
import ui.schedule.selectautomation.ScheduleSelectAutomationFragment
import ui.schedule.selectautomation.SelectAutomationInfo
import app.automation2.UiScheduleSettingAutomation as ScheduleSettingAutomation

/**
 * One callback shared by several screens; selector picks the behaviour, and receiver and argument
 * are the screen (or holder) and the value each case works on. Thumbnail cases receive the
 * loaded bitmap and show it behind the screen's drawing view; click cases ignore the clicked view.
 */
@Suppress("UNCHECKED_CAST")
class ActionHandler(val receiver: Any?, val selector: Int, val argument: Any?) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (selector) {
            // Geofencing members: removes another user's device from the geofence
            0 -> {
                val device = argument as AssociatedDev
                (receiver as GeofencingSettingFragment2).viewModel.enableDevice(null, device.uc_id ?: "", false)
            }
            // Time picker: confirms the picked time as seconds of the day and closes the picker
            2 -> {
                val fragment = receiver as TimePickerFragment
                val binding = argument as AuthDialogHelper
                val amPm = binding.second as NumberPicker
                val hourPicker = binding.third as NumberPicker
                val minutePicker = binding.fourth as NumberPicker
                // 12-hour pickers hold 1 to 12, so 12 AM is hour 0 and PM adds 12 hours.
                val hour = if (DateFormat.is24HourFormat(fragment.requireContext())) hourPicker.value
                else hourPicker.value % 12 + amPm.value * 12
                // In quartered mode the picker holds an index into its labels ("00", "15", ...).
                val minute = minutePicker.displayedValues?.get(minutePicker.value)?.toInt() ?: minutePicker.value
                fragment.callback?.invoke(hour * 3600 + minute * 60)
                fragment.dismiss()
            }
            8 -> showThumbnail((argument as MotionSettingBinding).motion_mask_view, p1)
            13, 22 -> showThumbnail((argument as RadioBinding).dashView, p1)
            // Schedule picker: replaces the picked cells with the edited ranges
            14 -> {
                val fragment = receiver as ScheduleEditFragment
                val data: ScheduleData = fragment.scheduleDataSet
                // All old ranges go before any new one is added, so no new range is removed.
                for (cell in argument as List<ScheduleTimeCellData>) {
                    data.removeRange(cell.mDay, cell.mStartTime, cell.mStopTime)
                }
                for (entry in p1 as List<DayEntry>) {
                    val start = ScheduleData.parseMinutes(entry.startTime)
                    val stop = ScheduleData.parseMinutes(entry.stopTime)
                    if (start == 0 && stop == 0) {
                        // 0 to 0 is the whole day
                        data.addRange(entry.day, entry.startTime, "2400")
                    } else if (start >= stop) {
                        // A range past midnight is split; days run 1 to 7, so day 7 wraps to 1.
                        data.addRange(entry.day, entry.startTime, "2400")
                        data.addRange(if (entry.day == 7) 1 else entry.day + 1, "0000", entry.stopTime)
                    } else {
                        data.addRange(entry.day, entry.startTime, entry.stopTime)
                    }
                }
                fragment.calendarView?.refresh()
            }
            // Both multi-zone screens draw on the zone view of SettingsBinding3
            17, 25 -> showThumbnail((argument as SettingsBinding3).touchArea, p1)
            // Automation detail: a recording row with a plan or storage problem shows its dialog
            19 -> {
                val dialog = (receiver as Ref.ObjectRef<Any?>).element as DialogCondition?
                if (dialog != null) {
                    ((argument as AutomationDetailFragment).dialogController as MainActivity).showDialog(dialog)
                }
            }
            20, 28 -> showThumbnail((argument as RadioSettingsBinding).touchArea, p1)
            // Schedule list: opens the schedule's profile, or for a special device (its outlets'
            // schedules merged into the row's workaround rules) its own schedule page
            21 -> {
                val schedule = (argument as UiSceneItem).uiScene
                val router = (receiver as ScheduleFragment).presenter.main.schedule
                if (schedule.workaroundRule.isEmpty()) router.toProfilePage(schedule.sceneId) else router.toSpecialDeviceSchedulePage(schedule.sceneId)
            }
            // Automation picker of a schedule: the tapped automation becomes the only checked one
            24 -> {
                val item = argument as SelectAutomationInfo
                val viewModel = (receiver as ScheduleSelectAutomationFragment).scheduleSelectViewModel
                viewModel.automationsLiveData.value?.let { list ->
                    list.forEach { it.ischeck = it.sceneId == item.sceneId }
                    val state = viewModel.automationState ?: ScheduleSettingAutomation().also { viewModel.automationState = it }
                    state.policyId = item.sceneId
                    // The rows changed in place, so the same list is posted to redraw them.
                    viewModel.automationsLiveData.value = list
                }
            }
            // Device picker of a schedule: the tapped device's setting becomes the only checked
            // one; an offline or updating device is picked but can't be saved
            26 -> {
                val item = argument as app.automation2.UiScheduleSettingDevice
                val viewModel = (receiver as app.device3.ScheduleEditFragment).viewModel
                viewModel.devicesLiveData.value?.let { list ->
                    list.forEach { it.isChecked = it === item }
                    viewModel.editState = item
                    viewModel.isEditing = item.isOnline != false && item.isFWUpdate != true
                    viewModel.devicesLiveData.value = list
                }
            }
            // Automation detail: the edit button selects the automation and opens its edit page,
            // as the screen's own edit label does
            27 -> AutomationDetailCallback(receiver as AutomationDetailFragment, 4).invoke(null)
            // Automation edit screen: the name's edit icon opens the name field for typing
            30 -> with((receiver as SearchBinding).etName) {
                isEnabled = true
                requestFocus()
                setSelection(text.length)
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, 0)
            }
        }
    }

    // A missing snapshot leaves the view's background as it was.
    private fun showThumbnail(view: View, bitmap: Any?) {
        if (bitmap is Bitmap) {
            view.background = BitmapDrawable(view.resources, bitmap)
        }
    }
}
