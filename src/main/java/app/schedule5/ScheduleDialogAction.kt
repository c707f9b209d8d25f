/*
 * A no-argument callback whose action on a SetScheduleFragment is fixed by switchId. Cases 0 and 3
 * invoke the view model's sceneRepository. Case 1 toggles labelView. Case 2 shows the
 * update-success dialog. Any other id clears the calendar editor's schedule state and refreshes
 * the calendar.
 */
package app.schedule5

import app.schedule.ScheduleEvent
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import app.automation2.Button2
import app.automation2.DialogCondition
import app.media.AppUtils

class ScheduleDialogAction(
    private val owner: SetScheduleFragment,
    private val switchId: Int,
) : Function0<Unit> {

    override fun invoke() {
        when(switchId) {
            0 -> {
                owner.setScheduleViewModel.sceneRepository.invoke()
            }
            1 -> {
                // Zero entries disable the label, and any positive count enables it.
                if (owner.scheduleData.countEntries() == 0) {
                    val viewBinding = owner.viewBinding
                    AppUtils.setViewEnabled(viewBinding.labelView, false)
                } else {
                    val viewBinding2 = owner.viewBinding
                    AppUtils.setViewEnabled(viewBinding2.labelView, true)
                }
            }
            2 -> {
                (owner.dialogController as MainActivity).showDialog(
                    DialogCondition(
                    title   = owner.getString(R.string.update_automation_success),
                    message = owner.getString(R.string.update_automation_message),
                    right   = Button2(label = owner.getString(R.string.pop_btn_ok)),
                ))
            }
            // ScheduleEventHandler wires case 3 to the Yes button of its save-calendar dialog.
            3 -> {
                owner.setScheduleViewModel.sceneRepository.invoke()
            }
            else -> {
                val calendarView = owner.calendarView
                // The ?. chain skips the assignment if calendarView or any nested view is null,
                // but refresh still runs whenever calendarView itself exists.
                calendarView?.scrollView?.scheduleEditor?.gridView?.scheduleState = ScheduleEvent()
                calendarView?.refresh()
            }
        }
    }

}
