/*
 * Reacts to the calendar pager settling on a page. It updates the view's selection state from the
 * page's item and, if a listener is attached, passes that item's date as a java.util.Date to the
 * fragment's onDateSelected callback. The scroll callbacks do nothing.
 */
package app.calendar2

import app.events.CalendarDateListener
import app.events.CalendarFragment
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import paging.PageChangeListener

internal class CalendarPageListener(val calendarView: MaterialCalendarView) : PageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Saves the current date into s.i before y is replaced, then reads the selected page's date
     * from getItem.
     */
    override fun onPageSelected(position: Int) {
        this.calendarView.s.i = this.calendarView.y
        this.calendarView.y = this.calendarView.x.m.getItem(position)
        this.calendarView.d()

        val date = this.calendarView.y
        val listener = this.calendarView.G
        // Without a listener only the view state changes, and the cast throws if G holds another
        // type.
        if (listener != null) {
            val fragment = (listener as CalendarDateListener).fragment
            val format: SimpleDateFormat = CalendarFragment.dateFormat
            // getInstance starts at the current moment, so only year, month and day change and the
            // time of day stays that of now.
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, date.s.s)
            // The month of the shown date is 1-based, Calendar's is 0-based
            calendar.set(Calendar.MONTH, date.s.t - 1)
            calendar.set(Calendar.DAY_OF_MONTH, date.s.u)
            val onDateSelected = fragment.onDateSelected
            if (onDateSelected != null) {
                val time: Date = calendar.time
                onDateSelected.invoke(time)
            }
        }
    }
}
