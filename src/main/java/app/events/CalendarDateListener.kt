package app.events

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener
import java.util.Calendar

/**
 * Receives date picks from the calendar widget and hands them to the fragment as a Calendar.
 */
class CalendarDateListener(val fragment: CalendarFragment) : OnMonthChangedListener, OnDateSelectedListener {

    // Paging to another month picks no day; the decorators already cover every month.
    override fun onMonthChanged(widget: MaterialCalendarView, date: CalendarDay) = Unit

    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) = selectDate(widget, date)

    fun selectDate(widget: MaterialCalendarView, date: CalendarDay) {
        val sdf = CalendarFragment.DATE_FORMAT
        // Only year, month and day are replaced below; the time of day stays at the current time.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, date.year)
        // CalendarDay's month counts from 0 like Calendar.MONTH, so it is set as it is.
        calendar.set(Calendar.MONTH, date.month)
        calendar.set(Calendar.DAY_OF_MONTH, date.day)
        fragment.selectedDate = calendar
        fragment.dismiss()
        fragment.onValuePos.invoke(calendar)
    }
}
