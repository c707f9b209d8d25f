/*
 * Shows a bottom sheet calendar limited to the whole months spanned by today and a list of date
 * strings from the arguments, with an optional preselected day. onCreate reads the arguments,
 * onViewCreated sets the range, selection and decorator, and a tapped day goes to presenter before
 * the sheet dismisses. Callers can set presenter and onDestroyCallback directly, or through
 * onDateSelected and onDismissed, whose setters wrap them.
 */
package app.calendar

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseDialogFragment
import app.databinding.CalendarFragmentBinding
import app.events.DayMatcher
import app.media.AppUtils
import com.prolificinteractive.materialcalendarview.CalendarDay
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CalendarFragment : BaseDialogFragment() {

    var presenter: ((CalendarDay) -> Unit)? = null

    /**
     * Both KEY_SELECTED_DATE and every KEY_STRING_LIST entry are parsed with this pattern: a
     * four-digit year, then two-digit month and day, each separated by a space, a slash and a
     * space.
     */
    private val dateFormat = SimpleDateFormat(
        "yyyy / MM / dd",
    )

    private lateinit var viewBinding: CalendarFragmentBinding

    private var selectedDates: Array<String> = emptyArray()

    /**
     * Stays null when the fragment has no arguments, and the calendar then opens with no
     * preselected day.
     */
    var selectedDate: Calendar? = null

    var onDestroyCallback: (() -> Unit)? = null

    /** The picked day as a Calendar, under the name the local storage player hands its handler in by. */
    var onDateSelected: ((Any?) -> Unit)? = null
        set(value) {
            field = value
            // A non-null handler replaces presenter with a wrapper that passes the picked day's
            // Calendar instead of the CalendarDay; assigning null clears presenter.
            presenter = value?.let { handler -> { day: CalendarDay -> handler(day.calendar) } }
        }

    /** Run when the sheet closes, under the name the local storage player hands it in by. */
    var onDismissed: (() -> Any?)? = null
        set(value) {
            field = value
            // The wrapper drops the handler's return value so that it fits onDestroyCallback.
            onDestroyCallback = value?.let { action -> { action(); Unit } }
        }

    override fun onStart() {
        super.onStart()
        (view?.parent as View).setBackgroundColor(
            Color.TRANSPARENT,
        )
    }

    override fun onCreate(
        savedInstanceState: Bundle?,
    ) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            selectedDate = Calendar.getInstance().apply {
                // When arguments exist, KEY_SELECTED_DATE must match dateFormat. A missing key
                // falls back to an empty string, and SimpleDateFormat.parse(String) throws
                // ParseException for that as well as for any other unparseable text.
                time = dateFormat.parse(
                    it.getString(
                        "KEY_SELECTED_DATE",
                        "",
                    ),
                )
            }
            it.getInt("KEY_POS")
            selectedDates = it.getStringArray(
                "KEY_STRING_LIST",
            ) ?: emptyArray()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewBinding = CalendarFragmentBinding.inflate(
            inflater,
            container,
        )
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs on every view teardown, and the dismiss calls below lead to one, so
        // onDismissed fires after a picked day has reached presenter.
        onDestroyCallback?.invoke()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        AppUtils.setDebouncedClick(
            viewBinding.closeButton,
            500,
        ) {
            dismiss()
        }

        // Today is always in the list, so the range still covers at least the current month when
        // no strings were passed.
        val disableDate = arrayListOf(
            Calendar.getInstance(),
        ).apply {
            selectedDates.forEach {
                add(
                    Calendar.getInstance().apply {
                        // Bad entries do not throw here: parse with a ParsePosition returns null,
                        // and the entry becomes the current time.
                        time = dateFormat.parse(
                            it,
                            ParsePosition(0),
                        ) ?: Date()
                    },
                )
            }
        }

        // The selectable range covers the whole months of the latest and earliest dates
        val maxDate = disableDate.maxByOrNull { date ->
            date.timeInMillis
        }?.let { latest ->
            CalendarDay.from(
                latest.get(Calendar.YEAR),
                latest.get(Calendar.MONTH),
                latest.getActualMaximum(Calendar.DAY_OF_MONTH),
            )
        }
        // The earliest month starts on day 1. For example, 2024 / 03 / 17 gives March 1, 2024.
        // Calendar.MONTH is zero-based, as CalendarDay.from takes it: March is 2 in each.
        val minDate = disableDate.minByOrNull { date ->
            date.timeInMillis
        }?.let { earliest ->
            CalendarDay.from(
                earliest.get(Calendar.YEAR),
                earliest.get(Calendar.MONTH),
                earliest.getActualMinimum(Calendar.DAY_OF_MONTH),
            )
        }
        // The maximum is the last day of the latest date's month, from getActualMaximum; a latest
        // date on the 10th of a 30-day month allows days up to the 30th.
        viewBinding.calendarView.state().edit()
            .setMaximumDate(maxDate)
            .setMinimumDate(minDate)
            .commit()

        selectedDate?.apply {
            // The preselected day is both scrolled to, with animation, and marked as selected.
            viewBinding.calendarView.setCurrentDate(
                CalendarDay.from(
                    get(Calendar.YEAR),
                    get(Calendar.MONTH),
                    get(Calendar.DAY_OF_MONTH),
                ),
                true,
            )
            viewBinding.calendarView.setDateSelected(
                CalendarDay.from(
                    get(Calendar.YEAR),
                    get(Calendar.MONTH),
                    get(Calendar.DAY_OF_MONTH),
                ),
                true,
            )
        }
        viewBinding.calendarView.addDecorator(
            DayMatcher(
                1,
                disableDate,
            ),
        )
        viewBinding.calendarView.setOnDateChangedListener { _, date, _ ->
            presenter?.invoke(date)
            // The picked day goes to presenter before dismiss, so with a null presenter a tap only
            // closes the sheet.
            dismiss()
        }
    }
}
