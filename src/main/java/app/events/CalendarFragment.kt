/*
 * Shows a date picker in a bottom sheet, with its selectable range worked out from the dates
 * passed in its arguments. onCreate reads those arguments. onViewCreated then parses the yyyyMMdd
 * strings, adds today, and sets the minimum and maximum months. It also marks the selected day and
 * attaches a DayMatcher decorator and CalendarDateListener instances. Callers hook in through
 * onValuePos, which receives the picked day, and onStopAction, which runs when the view is
 * destroyed.
 */
package app.events

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseDialogFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import app.media.AppUtils
import app.databinding.CalendarFragmentBinding

class CalendarFragment : BaseDialogFragment() {
    lateinit var viewBinding: CalendarFragmentBinding
    var selectedDate: Calendar? = null
    var onStopAction: (() -> Unit)? = null
    /** Told the day picked in the calendar (CalendarDateListener calls it). */
    var onValuePos: (Calendar) -> Any? = {}
    private var dateStrings = arrayOf<String>()
    /**
     * Overwritten from KEY_MAX_DAYS whenever arguments exist. getInt gives 0 if the key is
     * missing, and 0 moves the range start to day 1 of the month holding the day after the latest
     * date.
     */
    private var maxDays = 31
    var rangeDecorator: ((Any?) -> Unit)? = null
    var disabledDecorator: ((Any?) -> Unit)? = null


    companion object {
        const val KEY_MAX_DAYS = "KEY_MAX_DAYS"
        const val KEY_POS = "KEY_POS"
        const val KEY_SELECTED_DATE = "KEY_SELECTED_DATE"
        const val KEY_STRING_LIST = "KEY_STRING_LIST"
        /**
         * Locale.US keeps the yyyyMMdd digits parsed the same way whatever the device locale.
         */
        val DATE_FORMAT = SimpleDateFormat("yyyyMMdd", Locale.US)

        /**
         * Returns today's Calendar followed by one Calendar per string, in input order. The list
         * is never empty, so the max lookups in onViewCreated never give null and the upper bound
         * is never before the end of the current month.
         */
        @JvmStatic
        fun parseDates(dates: Array<String>): ArrayList<Calendar> {
            val dateList = ArrayList<Calendar>()
            dateList.add(Calendar.getInstance()) // always include today
            for (date in dates) {
                val value =
                    Calendar.getInstance().apply {
                        time = DATE_FORMAT.parse(date) ?: Date()
                    }
                dateList.add(value)
            }
            return dateList
        }
    }

    override fun onStart() {
        // Clears the background of the view's parent container so only the inflated layout's own
        // background shows. The cast fails if the view is null.
        super.onStart()
        (view?.parent as View).setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            maxDays = it.getInt(KEY_MAX_DAYS)
            selectedDate = Calendar.getInstance()
                .apply { time = DATE_FORMAT.parse(it.getString(KEY_SELECTED_DATE, "")) }
            it.getInt(KEY_POS)
            dateStrings = it.getStringArray(KEY_STRING_LIST) ?: emptyArray()
        }
    }



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = CalendarFragmentBinding.inflate(inflater, container)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onStopAction fires on every view teardown, dismissal included, after the superclass has
        // run.
        onStopAction?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppUtils.setDebouncedClick(viewBinding.closeButton as ImageView, 500L) {
            dismiss()
        }

        val dateList = parseDates(dateStrings)
        val maxDate = dateList.maxByOrNull { cal -> cal.timeInMillis }
        // Upper bound is the last day of the latest date's month, so that whole month stays
        // selectable; Calendar.MONTH is zero-based, as CalendarDay.from takes it.
        val maxDay = maxDate?.run {
            CalendarDay.from(
                get(Calendar.YEAR),
                get(Calendar.MONTH), getActualMaximum(
                    Calendar.DAY_OF_MONTH
                )
            )
        }
        val latestDate = dateList.maxByOrNull { cal -> cal.timeInMillis }
        val minDay = latestDate?.let {
            // the selectable range starts maxDays before the latest date
            val start = Calendar.getInstance()
            // For example, with maxDays 31 and the latest date on the 20th, start is 30 days back.
            // The minimum then becomes day 1 of whichever month that lands in.
            start.timeInMillis = it.timeInMillis - (maxDays - 1) * 86400000L
            CalendarDay.from(
                start.get(Calendar.YEAR),
                start.get(Calendar.MONTH), start.getActualMinimum(
                    Calendar.DAY_OF_MONTH
                )
            )
        }
        viewBinding.calendarView.state().edit()
            .setMaximumDate(maxDay)
            .setMinimumDate(minDay)
            .commit()

        viewBinding.calendarView.setOnMonthChangedListener(CalendarDateListener(this))
        // The selected day is both scrolled into view with animation and marked selected. Without
        // arguments, selectedDate stays null and nothing is marked.
        selectedDate?.let {
            val sel =
                CalendarDay.from(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH))
            viewBinding.calendarView.setCurrentDate(sel, true)
            val aDay = CalendarDay.from(
                it.get(Calendar.YEAR),
                it.get(Calendar.MONTH),
                it.get(Calendar.DAY_OF_MONTH)
            )
            viewBinding.calendarView.setDateSelected(aDay, true)
        }
        viewBinding.calendarView.addDecorator(DayMatcher(0, dateList))

        // Month changes and date changes each get their own CalendarDateListener instance, each
        // holding this fragment.
        viewBinding.calendarView.setOnDateChangedListener(CalendarDateListener(this))

    }
}
