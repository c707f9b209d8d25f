/*
 * Runs one of several fragment actions chosen by the id fixed at construction. Ids 0 and 3 both
 * call the view model's callback, and 1 turns the label view on or off depending on whether the
 * data set has entries. Id 2 shows an OK-only dialog through the dialog controller, and any other
 * id clears the calendar's editing state.
 */
package app.rule

import app.automation2.Button2
import app.automation2.DialogCondition
import app.binding.FormBinding2
import app.media.AppUtils
import app.schedule.ScheduleEvent
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

/**
 * One class serves several unrelated actions on the same fragment; the id passed in decides which
 * branch invoke takes.
 */
class RuleActionLambda(
    val fragment: ScheduleEditFragment,
    val id: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (this.id) {
            0 -> {
                this.fragment.calendarViewModel.callback()
            }

            1 -> {
                // A count of 0 disables the label; any other count, one or more, enables it.
                if (this.fragment.scheduleDataSet.countEntries() == 0) {
                    AppUtils.setViewEnabled(
                        (this.fragment.viewBinding as FormBinding2).labelView,
                        false
                    )
                } else {
                    AppUtils.setViewEnabled(
                        (this.fragment.viewBinding as FormBinding2).labelView,
                        true
                    )
                }
            }

            2 -> {
                val dialogController = this.fragment.dialogController
                val title = this.fragment.getString(R.string.SEND_SUCCEEDS)
                val description = this.fragment.getString(R.string.SCHEDULE_LOAD_FAILED)
                val okText = this.fragment.getString(R.string.pop_btn_ok)
                // The OK button has no action of its own, and the cast below throws
                // ClassCastException unless the dialog controller is a MainActivity.
                val okButton = Button2(
                    action = null,
                    label = okText
                )
                (dialogController as MainActivity).showDialog(
                    DialogCondition(title, description, okButton)
                )
            }

            3 -> {
                this.fragment.calendarViewModel.callback()
            }

            else -> {
                val calendarView = this.fragment.calendarView
                // The grid's event is replaced with a fresh ScheduleEvent before resetState and
                // notifyEvent run, so the cleared event is already in place when notified; each
                // safe call skips a step if a link in the chain is null.
                calendarView?.scrollable?.scheduleEditor?.gridView?.scheduleState = ScheduleEvent()
                calendarView?.resetState()
                this.fragment.calendarView?.scrollable?.notifyEvent()
            }
        }
    }
}
