/*
 * Shows a bottom sheet with hour and minute pickers for choosing a duration, starting from a
 * seconds value read from the arguments under "key_second". onCreate reads that value, and
 * onViewCreated then passes it to AppUtils.formatTimeValue with a PickerSetter on the binding.
 * viewBinding is lateinit, so onCreateView must assign it before onViewCreated or onStart use it.
 * Each picker gets a PickerChangeListener, and confirm clicks go through a 500 ms debounce to a
 * ViewActionHandler.
 */
package app.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseDialogFragment
import app.binding.DurationPickerBinding
import app.media.AppUtils
import app.picker.PickerSetter
import app.picker.ViewActionHandler
import com.drarano.unify.view.RoundFrameLayout

class TimePickerFragment : BaseDialogFragment() {
    var callback: Function1<Int, Unit>? = null
    lateinit var viewBinding: DurationPickerBinding
    var second = 0

    override fun onStart() {
        super.onStart()
        (view?.parent as View).setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments, second stays 0.
        arguments?.let { 
            second = it.getInt("key_second")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = DurationPickerBinding.inflate(inflater, container)
        return viewBinding.root as RoundFrameLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Index 0 is hours, limited to 0..23, and index 1 is minutes, limited to 0..59. The ranges
        // are set before the stored value is applied.
        val pickers = listOf(viewBinding.hourPicker as NumberPicker, viewBinding.minutePicker as NumberPicker)
        
        pickers[0].apply {
            minValue = 0
            maxValue = 23
        }
        
        pickers[1].apply {
            minValue = 0
            maxValue = 59
        }
        
        AppUtils.formatTimeValue(second, false, PickerSetter(viewBinding, 1))
        
        (viewBinding.hourPicker as NumberPicker).setOnValueChangedListener(PickerChangeListener(viewBinding, 0))
        (viewBinding.minutePicker as NumberPicker).setOnValueChangedListener(PickerChangeListener(viewBinding, 1))
        
        val handler = ViewActionHandler(viewBinding, 29, this)
        // Taps that come within 500 ms of a handled tap are dropped by the debounce.
        AppUtils.setDebouncedClick(viewBinding.confirmButton as TextView, 500L, handler)
    }
}
