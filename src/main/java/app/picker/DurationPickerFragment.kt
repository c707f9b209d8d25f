/*
 * Bottom sheet that lets the user pick a duration as whole hours plus a quarter-hour step and
 * hands it back as total minutes. The start value comes from the "key_minute" argument read in
 * onCreate and is split across the two pickers in onViewCreated. Confirm passes hour * 60 + index
 * * 15 to callback and then dismisses, so callback must be set before the user confirms or the
 * choice is dropped.
 */
package app.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import androidx.core.view.children
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseDialogFragment
import app.layout.DurationPickerBinding
import app.media.AppUtils
import com.drarano.unify.R

class DurationPickerFragment : BaseDialogFragment() {

    private lateinit var viewBinding: DurationPickerBinding
    private val maxHour = 23
    val minuteStep = 15

    override fun onStart() {
        super.onStart()

        // Make the dialog container's background transparent
        (view?.parent as View).setBackgroundColor(0)
    }

    var callback: ((Any) -> Unit)? = null
    /**
     * Starting duration in minutes; stays 0 when no arguments are given.
     */
    private var minutes = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            minutes = it.getInt("key_minute")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = DurationPickerBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.titleView.text = getString(R.string.title_set_active_hour)

        viewBinding.hourPicker.apply {
            minValue = 0
            maxValue = maxHour
            // Blocking descendant focus keeps the picker's inner text field from taking focus, so
            // the value changes only by scrolling.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }

        viewBinding.npMinutes.apply {
            for (edtField in children) {
                if (edtField is EditText) {
                    edtField.filters = arrayOf()
                }
            }
            minValue = 0
            // Holds indexes 0 to 3, which the formatter shows as 0, 15, 30 and 45.
            maxValue = 3

            setFormatter(NumberPicker.Formatter { index -> (index * minuteStep).toString() })
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }

        // The callback's minute value is turned back into a picker index, e.g. 45 selects index 3.
        AppUtils.formatTimeValue(minutes * 60) { h, m, _ ->
            viewBinding.hourPicker.value = h
            viewBinding.npMinutes.value = m / minuteStep
        }

        viewBinding.hourPicker.setOnValueChangedListener { _, _, hour ->
            val minute = viewBinding.npMinutes.value
            // Confirm is disabled for a zero duration, hour 0 with minute index 0; both listeners
            // run the same check, because either picker can be the one that changes.
            val isEnable = !((hour == 0 && minute == 0) || (hour == 24 && minute > 0))
            AppUtils.setViewEnabled(viewBinding.confirmButton, isEnable)
        }
        viewBinding.npMinutes.setOnValueChangedListener { _, _, minute ->
            val hour = viewBinding.hourPicker.value
            val isEnable = !((hour == 0 && minute == 0) || (hour == 24 && minute > 0))
            AppUtils.setViewEnabled(viewBinding.confirmButton, isEnable)
        }
        AppUtils.setDebouncedClick(viewBinding.confirmButton, 500L) {
            // E.g. hour 1 and minute index 2 give 60 + 30 = 90 minutes.
            val minute = viewBinding.hourPicker.value * 60 + viewBinding.npMinutes.value * minuteStep
            callback?.invoke(minute)
            dismissNow()
        }
    }
}
