/*
 * Bottom-sheet dialog that lets the user pick a time of day, seeded from a title and a
 * second-of-day value passed in its arguments. onCreate reads those arguments. onCreateView
 * inflates the layout and builds the view holder. onViewCreated then sets up the hour, minute and
 * AM/PM pickers from the device's 24-hour setting and the quarter-minute flag. The caller sets
 * callback before showing the dialog, and onStart makes the sheet container's background
 * transparent.
 */
package ui.bedtime

import android.graphics.Color
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import app.auth.AuthDialogHelper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseDialogFragment
import app.dialog.DispatchLambda
import app.geofence.ActionHandler
import app.media.AppUtils.formatTimeValue
import app.media.AppUtils.hideView
import app.media.AppUtils.setDebouncedClick
import app.support2.MapsSupport
import com.drarano.unify.R
import com.drarano.unify.view.RoundFrameLayout

class TimePickerFragment : BaseDialogFragment() {
    /**
     * hour and minute are filled in onViewCreated from currentSecond, then used to seed the
     * pickers.
     */
    var hour: Int = 0
    /**
     * Set by the caller before the dialog is shown. BedtimeFragment treats the Int it receives as
     * a second of the day.
     */
    var callback: Function1<kotlin.Int, kotlin.Unit>? = null
    private var currentSecond: Int = 0
    private val canHide: Boolean = true
    /**
     * Starts as quarter-hour minutes. An argument bundle without this key returns false from
     * getBoolean, so once arguments exist, a missing flag means full minutes.
     */
    private var minQuartered: Boolean = true
    private var pickerTitle: String = ""
    var minute: Int = 0
    /**
     * Assigned in onCreateView, which the fragment lifecycle runs before onViewCreated reads it.
     */
    private lateinit var viewBinding: AuthDialogHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragmentManager: Bundle? = this.getArguments()
        if (fragmentManager != null) {
            // A missing title becomes an empty string. With no arguments at all, the title, the
            // second and the flag keep their field defaults.
            var pickerTitle: String? = fragmentManager.getString(KEY_PICKER_TITLE)
            if (pickerTitle == null) {
                pickerTitle = ""
            }
            this.pickerTitle = pickerTitle
            // An absent second reads as 0, which is midnight.
            currentSecond = fragmentManager.getInt(KEY_CURRENT_SECOND)
            minQuartered = fragmentManager.getBoolean(KEY_MIN_IS_QUARTERED)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding: AuthDialogHelper = viewBinding
        val globalNav: String = pickerTitle
        val parent: TextView = binding.sixth as TextView
        parent.text = globalNav
        // Splits currentSecond into hour and minute for the current clock style, using the
        // callback form of formatTimeValue.
        formatTimeValue(currentSecond, DateFormat.is24HourFormat(requireContext())) { h, m, _ ->
            hour = h
            minute = m
        }
        Log.d("TAG", "${hour}:${minute}")
        val minutePicker: NumberPicker = binding.fourth as NumberPicker
        // Quartered minutes use indexes 0 to 3, labelled 00, 15, 30 and 45. Otherwise the picker
        // shows 0 to 59 directly.
        if (minQuartered) {
            val quarters: Array<String?> = arrayOf("00", "15", "30", "45")
            minutePicker.maxValue = 3
            minutePicker.displayedValues = quarters
        } else {
            minutePicker.minValue = 0
            minutePicker.maxValue = 59
        }
        val is24HourFormat: Boolean = DateFormat.is24HourFormat(requireContext())
        val container: NumberPicker = binding.third as NumberPicker
        val textView: NumberPicker = binding.second as NumberPicker
        // 24-hour mode uses hours 0 to 23 and hides the AM/PM picker. 12-hour mode uses hours 1 to
        // 12 and a two-entry AM/PM picker, with 0 for AM and 1 for PM.
        if (is24HourFormat) {
            container.minValue = 0
            container.maxValue = 23
            hideView(textView)
        } else {
            container.minValue = 1
            container.maxValue = 12
            val amPm: Array<String?> = arrayOf("AM", "PM")
            textView.maxValue = 1
            textView.displayedValues = amPm
        }
        // 46800 seconds into the day is 13:00
        if (currentSecond >= 46800) {
            textView.value = 1
        } else if (hour == 12 && !DateFormat.is24HourFormat(requireContext())) {
            textView.value = 1
        } else {
            textView.value = 0
        }
        container.value = hour
        // A quartered minute is floored to an index. Example: minute 40 gives 40 / 15 = 2, which
        // is shown as 30.
        minutePicker.value = if (minQuartered) minute / 15 else minute
        // Both clicks go through setDebouncedClick with a 500 ms interval, and each is handed to a
        // handler built around this fragment.
        setDebouncedClick(binding.fifth as TextView, 500L, ActionHandler(this, 2, binding))
        setDebouncedClick(parent, 500L, DispatchLambda(this, 29)::invoke)
    }

    /**
     * Argument keys shared with callers such as BedtimeFragment, which builds its bundle with
     * them.
     */
    companion object {
        const val KEY_CAN_HIDE: String = "canHide"
        const val KEY_CURRENT_SECOND: String = "currentSecond"
        const val KEY_MIN_IS_QUARTERED: String = "minQuartered"
        const val KEY_PICKER_TITLE: String = "pickerTitle"
    }

    /**
     * Uses the same lookup pattern as the bedtime screen. Every view must be present, and the last
     * id assigned names the one that is missing. view_dummy_modify_advanced is only checked for
     * presence. The root must be a RoundFrameLayout, or the cast fails.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root: View = inflater.inflate(R.layout.layout_time_picker, container, false)
        // id tracks the view currently looked up, so the error names the missing one
        var id: Int = R.id.picker_pm_am
        val picker: NumberPicker? =
            MapsSupport.findViewByIdRecursive(root, id) as NumberPicker?
        if (picker != null) {
            id = R.id.picker_hour
            val picker2: NumberPicker? =
                MapsSupport.findViewByIdRecursive(root, id) as NumberPicker?
            if (picker2 != null) {
                id = R.id.picker_minute
                val picker3: NumberPicker? =
                    MapsSupport.findViewByIdRecursive(root, id) as NumberPicker?
                if (picker3 != null) {
                    id = R.id.value_preview
                    val textView: TextView? =
                        MapsSupport.findViewByIdRecursive(root, id) as TextView?
                    if (textView != null) {
                        id = R.id.value_time_picker
                        val value: TextView? =
                            MapsSupport.findViewByIdRecursive(root, id) as TextView?
                        if (value != null) {
                            id = R.id.view_dummy_modify_advanced
                            if (MapsSupport.findViewByIdRecursive(root, id) != null) {
                                val layout: RoundFrameLayout = root as RoundFrameLayout
                                // The holder is built here, before onViewCreated runs, so
                                // viewBinding is already set when onViewCreated reads it.
                                viewBinding = AuthDialogHelper(
                                    layout,
                                    picker,
                                    picker2,
                                    picker3,
                                    textView,
                                    value,
                                    2
                                )
                                return layout
                            }
                        }
                    }
                }
            }
        }
        val missingId = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + missingId)
    }

    /**
     * Once the dialog has started, sets the background of the view's parent container to
     * transparent, so only the inflated layout draws a background.
     */
    override fun onStart() {
        super.onStart()
        val binding: View? = getView()
        (binding?.parent as View).setBackgroundColor(Color.TRANSPARENT)
    }
}
