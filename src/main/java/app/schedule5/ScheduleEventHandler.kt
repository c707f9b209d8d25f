/*
 * A one-argument callback for a SetScheduleFragment, whose case is picked by switchId; the
 * argument is cast to the type that case expects, so a wrong type throws ClassCastException. Case
 * 0 handles a Boolean build result: it hides the loader, shows a schedule-updated dialog and
 * invokes ruleRepository. Case 1 asks for confirmation before discarding calendar edits, and case
 * 2 resets the calendar. Case 3 and the default both turn a ScheduleEvent into sorted
 * ScheduleTimeCellData rows, flag the first row, and pass the rows with the event itself to
 * showSchedulePicker.
 */
package app.schedule5

import app.schedule.entriesOverlap
import app.schedule.DayEntry
import app.schedule.ScheduleEvent
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import converter.DeviceConverter
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.SortComparator
import loading.ViewModelResolver
import app.rule.ScheduleTimeCellData

class ScheduleEventHandler(
    private val owner: SetScheduleFragment,
    private val switchId: Int,
) : Function1<Any?, Unit> {


    override fun invoke(value: Any?) {
        when(switchId) {
            0 -> {
                // A false value skips every step in this case.
                val isBuilt = value as Boolean
                if (isBuilt) {
                    ViewModelResolver.hideLoading(owner.progressController)

                    if (isBuilt) {
                        // Falls back to the bubble_policy string when there is no automation or
                        // its name is null.
                        val automationName = owner.setScheduleViewModel.automation?.name
                            ?: owner.getString(R.string.bubble_policy)
                        (owner.dialogController as MainActivity).showDialog(
                            DialogCondition(
                            title = owner.getString(R.string.automation_schedule_updated, automationName),
                            message = owner.getString(R.string.update_automation_message_),
                            center = Button2(label = owner.getString(R.string.pop_btn_ok)),
                            topImageResId = R.drawable.img_exclamation_md
                        )
                        )
                    }

                    // Runs only after the dialog has been requested.
                    owner.setScheduleViewModel.ruleRepository.invoke()
                }
            }
            1 -> {
                // The confirmation dialog appears only if a calendar exists and hasEdit is true,
                // and its Yes button runs ScheduleDialogAction case 3. Otherwise takeIf yields
                // null and the elvis branch invokes sceneRepository at once.
                owner.calendarView?.takeIf { it.hasEdit }?.run {
                    (owner.dialogController as MainActivity).showDialog(
                        DialogCondition(
                        title = owner.getString(R.string.save_calendar_title),
                        message = owner.getString(R.string.save_calendar_message),
                        right = Button2(ScheduleDialogAction(owner, 3), owner.getString(R.string.pop_btn_yes)),
                        left = NeutralButton(owner.getString(R.string.nav_left_cancel)),
                    ))
                } ?: run {
                    owner.setScheduleViewModel.sceneRepository.invoke()
                }
            }
            2 -> {
                owner.calendarView?.reset()
            }
            3 -> {
                (value as ScheduleEvent).run {
                    // Each cell's index is its position in the converter's output, taken before
                    // the sort by SortComparator(15), so it survives reordering.
                    val cellDataList = DeviceConverter.toEventList(this)
                        .mapIndexed { index, event ->
                            ScheduleTimeCellData(index, event.type, event.startTime, mStopTime = event.stopTime, isCheckStart = false)
                        }
                        .sortedWith(SortComparator(15))

                    // Only the first row after sorting is flagged; an empty list flags nothing and
                    // is still passed on.
                    cellDataList.firstOrNull()?.isCheckStart = true

                    // The second argument describes the tapped event itself, always with index 0.
                    owner.showSchedulePicker(
                        cellDataList,
                        ScheduleTimeCellData(index = 0, mDay = type, mStartTime = startTime, isCheckStart = false, mStopTime = stopTime)
                    )
                }
            }
            else -> {
                val scheduleEvent = value as ScheduleEvent
                // A null result from getDayEntries becomes an empty list. Only entries that
                // overlap the event's own day, start and stop are kept.
                val entryList = owner.scheduleData.getDayEntries(scheduleEvent.type)
                    ?.filter { entriesOverlap(it, DayEntry(scheduleEvent.type, scheduleEvent.startTime, scheduleEvent.stopTime)) }
                    .orEmpty()

                // Indices count down before sorting: with 3 overlapping entries they are 2, 1 and
                // 0.
                val cellDataList = entryList
                    .mapIndexed { index, (day, startTime, stopTime) ->
                        ScheduleTimeCellData(entryList.size - index - 1, day, startTime, mStopTime = stopTime, isCheckStart = false)
                    }
                    .sortedWith(SortComparator(16))

                cellDataList.firstOrNull()?.isCheckStart = true

                owner.showSchedulePicker(
                    cellDataList,
                    ScheduleTimeCellData(index = 0, mDay = scheduleEvent.type, mStartTime = scheduleEvent.startTime, isCheckStart = false, mStopTime = scheduleEvent.stopTime)
                )
            }
        }
    }
}
