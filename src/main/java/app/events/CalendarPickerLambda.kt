/*
 * Handles the event list's calendar. Mode 0 applies a date picked in the calendar, and any other
 * mode opens the calendar bottom sheet. The sheet is wired back to this class, so a picked date
 * comes back in through mode 0. On stop, EventFragmentRunnable mode 2 clears the stored sheet, and
 * EventFragmentLambda mode 13, its Date branch, loads events for the picked range date. The open
 * sheet is kept in fragment.calendarFragment so that later date lists can redraw its decorators.
 */
package app.events

import android.os.Bundle
import app.binding.RefreshListBinding
import app.time.TimeUtils
import java.util.Calendar
import java.util.Date

class CalendarPickerLambda(private val fragment: EventListFragment, private val binding: RefreshListBinding, private val mode: Int) :
    Function1<Any?, Any> {
    override fun invoke(p1: Any?): Any {
        when (mode) {
            0 -> {
                val calendar = p1 as Calendar
                fragment.selectDate(calendar.time)
                val days = fragment.eventViewModel.calendarDays.value
                if (days != null) {
                    // The match compares TimeUtils.dayKey of both dates rather than the Date
                    // values themselves. It runs only when calendarDays holds a list.
                    val index = days.indexOfFirst {
                        TimeUtils.dayKey(it.date) == TimeUtils.dayKey(calendar.time)
                    }
                    binding.secondList.scrollToPosition(index)
                }
            }
            else -> {
                val maxDays = fragment.sharedSubscriptionViewModel.getMaxStorageDays()
                // Preselects the selected calendar day, or the current date when no day is
                // selected or the list is unset.
                val selectedDate = CalendarFragment.DATE_FORMAT.format(
                    (fragment.eventViewModel.calendarDays.value?.find { it.isSelected }?.date)
                        ?: Date()
                )
                // A null event date list becomes an empty array under KEY_STRING_LIST.
                val eventDates = fragment.sharedEventViewModel.eventDatesLiveData.value?.map {
                    CalendarFragment.DATE_FORMAT.format(it)
                } ?: emptyList()
                // The date listener is this class in mode 0, so a picked Calendar runs the branch
                // above.
                val dateSelectedListener = CalendarPickerLambda(fragment, binding, 0)
                val dismissListener = EventFragmentRunnable(fragment, 2)
                val dateRangeListener = EventFragmentLambda(fragment, 13)
                val calendarFragment = CalendarFragment()
                val bundle = Bundle()
                bundle.putInt("KEY_MAX_DAYS", maxDays)
                bundle.putString("KEY_SELECTED_DATE", selectedDate)
                bundle.putInt("KEY_POS", -1)
                bundle.putStringArray("KEY_STRING_LIST", eventDates.toTypedArray())
                calendarFragment.arguments = bundle
                calendarFragment.onValuePos = dateSelectedListener
                calendarFragment.onStopAction = dismissListener
                calendarFragment.rangeDecorator = { dateRangeListener(it) }
                // This is stored before show, so EventFragmentLambda mode 2 can replace this
                // sheet's decorators while it is open.
                fragment.calendarFragment = calendarFragment
                calendarFragment.show(fragment.parentFragmentManager, "EventCalendarBottomSheet")
            }
        }
        return Unit
    }
}
