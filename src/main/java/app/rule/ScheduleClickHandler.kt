/*
 * Handles one-argument callbacks from a ScheduleEditFragment, with the id choosing both the action
 * and how the value is read. Id 0 expects a Boolean, and on true it shows loading, turns on the
 * enter animation and calls resourceProvider. Id 1 ignores the value and, if the calendar has
 * unsaved edits, asks before running the view model's callback through RuleActionLambda id 3. Id 2
 * resets the calendar view. Id 3 and all other ids expect a ScheduleEvent: they build sorted
 * ScheduleTimeCellData lists, mark the first cell as the start, and pass the list with a cell for
 * the tapped event to showRuleDialog.
 */
package app.rule

import app.schedule.entriesOverlap as matchesEntry
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.SortComparator
import loading.ViewModelResolver
import app.schedule.DayEntry
import app.schedule.ScheduleEvent
import app.util.getTimeEntries
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

class ScheduleClickHandler(
    val myFragment: ScheduleEditFragment,
    val id: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (this.id) {
            0 -> {
                // This throws if the value is null or not a Boolean; false does nothing.
                if (value as Boolean) {
                    ViewModelResolver.showLoading(this.myFragment.progressController)
                    // The animation fields are set before resourceProvider runs, so they are in
                    // place for whatever that call starts.
                    this.myFragment.animationsEnabled = true
                    this.myFragment.enterAnimationRes = R.anim.left_to_current
                    this.myFragment.calendarViewModel.resourceProvider()
                }
            }

            1 -> {
                val calendarView = this.myFragment.calendarView
                // With no calendar view or no edits, the callback runs at once; otherwise it runs
                // only if the yes button is pressed.
                if (calendarView != null && calendarView.hasEdit) {
                    val dialogController1 = this.myFragment.dialogController
                    val string = this.myFragment.getString(R.string.MODIFY_NOT_SAVED)
                    val string2 = this.myFragment.getString(R.string.DISCARD_CHANGES_MSG)
                    val yesText = this.myFragment.getString(R.string.pop_btn_yes)
                    val yesButton = Button2(
                        action = RuleActionLambda(this.myFragment, 3),
                        label = yesText
                    )
                    val cancelText = this.myFragment.getString(R.string.nav_left_cancel)
                    // Cancel has no action, so choosing it leaves the unsaved edits untouched.
                    val cancelButton = NeutralButton(
                        action = null,
                        label = cancelText
                    )
                    (dialogController1 as MainActivity).showDialog(
                        DialogCondition(string, string2, yesButton, cancelButton)
                    )
                } else this.myFragment.calendarViewModel.callback()
            }

            2 -> this.myFragment.calendarView?.reset()

            3 -> {
                val event = value as ScheduleEvent
                // Each time entry becomes a cell indexed by its position in getTimeEntries' list,
                // and every cell starts unchecked.
                val z: List<ScheduleTimeCellData> = getTimeEntries(event).mapIndexed { i, obj2 ->
                    ScheduleTimeCellData(
                        index = i,
                        mDay = obj2.type,
                        mStartTime = obj2.startTime,
                        isCheckStart = false,
                        mStopTime = obj2.stopTime,
                    )
                }
                // After sorting, only the first cell is marked as the start, and an empty list
                // marks nothing.
                val data: List<ScheduleTimeCellData> = z.sortedWith(SortComparator(6))
                val firstOrNull: ScheduleTimeCellData? = data.firstOrNull()
                if (firstOrNull != null) {
                    firstOrNull.isCheckStart = true
                }

                // Here the tapped-event cell has index 0 and is not marked as the start, unlike
                // the else branch.
                this.myFragment.showRuleDialog(
                    list = data,
                    tap = ScheduleTimeCellData(
                        index = 0,
                        mDay = event.type,
                        mStartTime = event.getStartTime(),
                        isCheckStart = false,
                        mStopTime = event.getStopTime(),
                    ),
                )
            }

            else -> {
                val event = value as ScheduleEvent
                // Only entries for that day for which matchesEntry returns true against the
                // event's own DayEntry are kept; a null day list becomes empty, and the dialog
                // still opens.
                val entries: List<DayEntry> = this.myFragment.scheduleDataSet.getDayEntries(event.type)
                    ?.filter { entry ->
                        matchesEntry(
                            entry,
                            DayEntry(event.type, event.getStartTime(), event.getStopTime())
                        )
                    }
                    ?: emptyList()

                // Indexes count down: with 3 entries, size is decremented before each cell is
                // built, giving 2, 1, 0 in entry order.
                var size = entries.size
                val z2: List<ScheduleTimeCellData> = entries.map { obj3 ->
                    size--
                    ScheduleTimeCellData(
                        index = size,
                        mDay = obj3.day,
                        mStartTime = obj3.startTime,
                        mStopTime = obj3.stopTime,
                    )
                }
                // This branch sorts with SortComparator(7), not the 6 used for id 3.
                val data2: List<ScheduleTimeCellData> = z2.sortedWith(SortComparator(7))
                val firstOrNull2: ScheduleTimeCellData? = data2.firstOrNull()
                if (firstOrNull2 != null) {
                    firstOrNull2.isCheckStart = true
                }
                // In this branch the tapped-event cell is passed already marked as the start.
                this.myFragment.showRuleDialog(
                    list = data2,
                    tap = ScheduleTimeCellData(
                        index = 0,
                        mDay = event.type,
                        mStartTime = event.getStartTime(),
                        isCheckStart = true,
                        mStopTime = event.getStopTime(),
                    ),
                )
            }
        }
    }
}
