/*
 * Fragment that edits a start and an end time with three pickers: minutePicker holds the hour,
 * secondPicker the minute in five-minute steps, and hourPicker AM or PM in 12-hour mode.
 * createBinding checks and binds the layout; onViewReady styles the labels, fills them from
 * startTime and endTime, sets picker ranges and attaches TimePickerListener instances. The two
 * labels switch the edited time through setAmPmSelected, setPickerValues loads a time string into
 * the pickers, and confirm hands both strings to timeListener before dismissing.
 */
package capture

import androidx.viewbinding.ViewBindings
import android.graphics.Typeface
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.base.BaseBindingFragment2
import app.binding.TimePickerBinding
import app.checkout.ActionFunction
import androidx.core.content.ContextCompat
import app.picker.ViewActionHandler
import capture.TimePickerListener as TimeValueListener
import app.media.AppUtils
import java.text.DateFormatSymbols
import java.util.Locale

class TimePickerFragment : BaseBindingFragment2<TimePickerBinding>() {
    var startTime: String? = null
    var endTime: String? = null
    var timeListener: ((String, String) -> Unit)? = null
    /**
     * Starts true, matching the setAmPmSelected(true) call in onViewReady, which rewrites it on
     * every label switch.
     */
    var isAmSelected = true

    /** Which label is being edited (true: start), set through setAmPmSelected, as TimeDialogActionHandler switches it. */
    var amPmSelected: Boolean
        get() = isAmSelected
        /**
         * The setter is exposed to Java as selectStartLabel; the property keeps no state of its
         * own and reads isAmSelected.
         */
        @JvmName("selectStartLabel") set(value) = setAmPmSelected(value)

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): TimePickerBinding {
        val view = inflater.inflate(2131493018, container, false)
        // 逐个查找必需的子视图，缺失时报告对应的资源名
        var id = 2131296395
        val cancelButton = ViewBindings.findChildViewById<Button>(view, 2131296395)
        if (cancelButton != null) {
            id = 2131296411
            val confirmButton = ViewBindings.findChildViewById<Button>(view, 2131296411)
            if (confirmButton != null) {
                id = 2131296603
                val contentLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296603)
                if (contentLayout != null) {
                    id = 2131296655
                    // Some views are only checked for presence and are not passed to the binding,
                    // but the layout must still contain them.
                    if ((ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296655)) != null) {
                        id = 2131297626
                        if ((ViewBindings.findChildViewById<LinearLayout>(view, 2131297626)) != null) {
                            id = 2131297739
                            val hourPicker = ViewBindings.findChildViewById<NumberPicker>(view, 2131297739)
                            if (hourPicker != null) {
                                id = 2131297740
                                val minutePicker = ViewBindings.findChildViewById<NumberPicker>(view, 2131297740)
                                if (minutePicker != null) {
                                    id = 2131297741
                                    val secondPicker = ViewBindings.findChildViewById<NumberPicker>(view, 2131297741)
                                    if (secondPicker != null) {
                                        id = 2131298357
                                        if ((ViewBindings.findChildViewById<TextView>(view, 2131298357)) != null) {
                                            id = 2131298370
                                            val titleLabel = ViewBindings.findChildViewById<TextView>(view, 2131298370)
                                            if (titleLabel != null) {
                                                id = 2131298371
                                                val subtitleLabel = ViewBindings.findChildViewById<TextView>(view, 2131298371)
                                                if (subtitleLabel != null) {
                                                    id = 2131298645
                                                    val minuteLabel = ViewBindings.findChildViewById<TextView>(view, 2131298645)
                                                    if (minuteLabel != null) {
                                                        id = 2131298674
                                                        if ((ViewBindings.findChildViewById<TextView>(view, 2131298674)) != null) {
                                                            return TimePickerBinding(
                                                                view as FrameLayout, cancelButton, confirmButton, contentLayout,
                                                                hourPicker, minutePicker, secondPicker, titleLabel, subtitleLabel, minuteLabel,
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewReady() = binding.run {
        // 根据窗口尺寸调整布局
        activity?.let {
            // The window width and height go to ActionFunction kind 2 together with this binding
            // once AppUtils reports them; nothing runs when the fragment has no activity.
            AppUtils.getWindowSize(it) { width, height -> ActionFunction(this, 2)(width, height) }
        }
        // 开始时间点选模式
        AppUtils.setDebouncedClick(minuteLabel, 500L) {
            setAmPmSelected(true)
        }
        // 结束时间点选模式
        AppUtils.setDebouncedClick(titleLabel, 500L) {
            setAmPmSelected(false)
        }
        // 确认（更新）
        AppUtils.setDebouncedClick(confirmButton, 500L) {
            // If startTime or endTime is null the click returns early, so timeListener is not
            // called and the dialog stays open.
            timeListener?.invoke(startTime ?: return@setDebouncedClick, endTime ?: return@setDebouncedClick)
            dismiss()
        }
        AppUtils.setDebouncedClick(cancelButton, 500L) {
            dismiss()
        }

        // Styling marks the start label as the edited one before the label texts and pickers are
        // filled.
        setAmPmSelected(true)
        // 初始化起始时间标签
        startTime?.let { minuteLabel.text = AppUtils.formatTime12(AppUtils.parseTimeString(it, is24HourFormat())) }
        // 初始化结束时间标签
        endTime?.let { titleLabel.text = AppUtils.formatTime12(AppUtils.parseTimeString(it, is24HourFormat())) }

        val startTime2 = startTime
        val viewHandler = ViewActionHandler(this@TimePickerFragment, 5, this)
        // Without a start time the pickers are seeded from "0000".
        val timeString = startTime2 ?: "0000"

        val amPmArr = arrayOf("AM", "PM")
        // 分钟选项：00、05 … 55
        var displayedValues = arrayOf("00")
        for (minute in 5..55 step 5) {
            displayedValues += String.format(Locale.US, "%02d", minute)
        }
        this@TimePickerFragment.setPickerValues(timeString)

        // In 24-hour mode the AM/PM picker is hidden; in 12-hour mode minutePicker runs 1..12 and
        // hourPicker 0..1 labelled AM and PM.
        if (is24HourFormat()) {
            secondPicker.minValue = 0
            minutePicker.maxValue = 23
            AppUtils.hideView(hourPicker)
        } else {
            minutePicker.minValue = 1
            minutePicker.maxValue = 12
            hourPicker.maxValue = 1
            hourPicker.displayedValues = amPmArr
        }

        secondPicker.maxValue = displayedValues.size - 1
        secondPicker.minValue = 0
        secondPicker.displayedValues = displayedValues
        // Its value still changes through setPickerValues, which keeps it in step with the loaded
        // time.
        secondPicker.isEnabled = false // 设置此选择器不可选

        val weekdays = DateFormatSymbols.getInstance(Locale.getDefault()).weekdays
        // The weekdays array is indexed by the Calendar day constants 1 to 7 with an empty slot at
        // 0; this copies the name at index 7 into that slot.
        weekdays[0] = weekdays[7]

        // Loading again after the ranges and labels are set matters because NumberPicker clamps a
        // value to its current range, so the earlier call could have been cut to the old range.
        this@TimePickerFragment.setPickerValues(timeString)

        // All three listeners share amPmArr and viewHandler and differ only by kind: 0 for the
        // hour picker, 1 for the minute picker, 2 for AM/PM.
        minutePicker.setOnValueChangedListener(TimeValueListener(this@TimePickerFragment, amPmArr, viewHandler, 0))
        secondPicker.setOnValueChangedListener(TimeValueListener(this@TimePickerFragment, amPmArr, viewHandler, 1))
        hourPicker.setOnValueChangedListener(TimeValueListener(this@TimePickerFragment, amPmArr, viewHandler, 2))
    }

    fun is24HourFormat(): Boolean {
        // Reads the system setting on each call, so a change while the dialog is open shows up in
        // later calls.
        return DateFormat.is24HourFormat(context)
    }

    /**
     * on is the end label and off the start label; the same drawable, typeface and colour pairs
     * swap between them, so exactly one label looks selected.
     */
    fun setAmPmSelected(isStart: Boolean) = binding.run {
        isAmSelected = isStart
        val on = titleLabel
        val off = minuteLabel

        if (isStart) {
            // 开始时间点选模式
            off.background = ContextCompat.getDrawable(requireContext(), 2131232546)
            on.background = ContextCompat.getDrawable(requireContext(), 2131232547)
            off.setTypeface(null, Typeface.BOLD)
            on.setTypeface(null, Typeface.NORMAL)
            on.setTextColor(AppUtils.getColorCompat(2131099695, this@TimePickerFragment))
            off.setTextColor(AppUtils.getColorCompat(2131099791, this@TimePickerFragment))
        } else {
            // 结束时间点选模式
            on.background = ContextCompat.getDrawable(requireContext(), 2131232546)
            off.background = ContextCompat.getDrawable(requireContext(), 2131232547)
            on.setTypeface(null, Typeface.BOLD)
            off.setTypeface(null, Typeface.NORMAL)
            on.setTextColor(AppUtils.getColorCompat(2131099791, this@TimePickerFragment))
            off.setTextColor(AppUtils.getColorCompat(2131099695, this@TimePickerFragment))
        }
    }

    companion object {

        /** Loads a saved time into the pickers, as TimeDialogActionHandler does when the edited label switches. */
        fun applyTime(dialog: TimePickerFragment, time: String) = dialog.setPickerValues(time)

        @JvmStatic
        fun TimePickerFragment.setPickerValues(timeString: String) {
            val amPmArr = arrayOf("AM", "PM")
            // The string is parsed with the current hour format, so the same string can fill the
            // pickers differently in 12- and 24-hour mode.
            val timeWrapper = AppUtils.parseTimeString(timeString, is24HourFormat())
            // A missing hour becomes 0; in 12-hour mode the picker's minimum is 1, so NumberPicker
            // shows 1.
            binding.minutePicker.value = timeWrapper.hour ?: 0
            // Minutes map down to the nearest five-minute index, e.g. 37 gives 7, which shows
            // "35".
            binding.secondPicker.value = (timeWrapper.minutes ?: 0) / 5 // 正确映射到 secondPicker
            // indexOf gives 0 for "AM", 1 for "PM" and -1 for anything else.
            binding.hourPicker.value = amPmArr.indexOf(timeWrapper.amOrPm)
        }
    }
}
