/*
 * Bottom-sheet dialog showing one number picker and a done text. onCreate reads the bounds, the
 * preselected position and an optional label list from the arguments. onCreateView inflates the
 * layout and builds the binding, throwing if a required child view is missing. onViewCreated then
 * sets the picker up either as a plain min-to-max range or as a list of labels, and hands clicks
 * on the done text to ViewActionHandler kind 6.
 */
package capture

import androidx.viewbinding.ViewBindings
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.drarano.unify.view.RoundFrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseDialogFragment
import layouts.CalendarFragmentBinding
import app.picker.ViewActionHandler
import app.media.AppUtils

class NumberPickerFragment : BaseDialogFragment() {

    lateinit var viewBinding: CalendarFragmentBinding

    var valueListener: ((Int) -> Unit)? = null

    private var minValue: Int = 0
    private var maxValue: Int = 0
    /**
     * Stays -1 only when there are no arguments; getInt returns 0 for an absent key, so a missing
     * position with arguments present selects the first label.
     */
    private var selectedPosition: Int = -1
    private var displayValues: Array<String> = arrayOf()

    override fun onStart() {
        super.onStart()
        val background = view?.parent as View
        background.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            minValue = getInt("KEY_MIN_VALUE")
            maxValue = getInt("KEY_MAX_VALUE")
            selectedPosition = getInt("KEY_POS")
            displayValues = getStringArray("KEY_STRING_LIST") ?: arrayOf()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(2131492947, container, false)
        // 逐个查找必需的子视图，缺失时报告对应的资源名
        var id = 2131297738
        val numberPicker = ViewBindings.findChildViewById<NumberPicker>(view, 2131297738)
        if (numberPicker != null) {
            id = 2131298354
            val doneText = ViewBindings.findChildViewById<TextView>(view, 2131298354)
            if (doneText != null) {
                id = 2131298789
                if (ViewBindings.findChildViewById<View>(view, 2131298789) != null) {
                    val layout = view as RoundFrameLayout
                    viewBinding = CalendarFragmentBinding(layout, numberPicker, doneText, 26)
                    return layout
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        viewBinding.apply {
            val handler = ViewActionHandler(this@NumberPickerFragment, 6, this)
            AppUtils.setDebouncedClick(secondView as TextView, 500L, handler)
            (firstView as NumberPicker).apply {
                wrapSelectorWheel = false
                // Blocking descendant focus keeps the picker's inner text field from taking focus,
                // so the value is not typed in through it.
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                // Without labels the value is left at the picker's default; with labels the range
                // is their indices, e.g. three labels and position -1 give range 0..2 with value
                // 2.
                if (displayValues.size == 0) {
                    minValue = this@NumberPickerFragment.minValue
                    maxValue = this@NumberPickerFragment.maxValue
                } else {
                    minValue = 0
                    maxValue = displayValues.size - 1
                    displayedValues = displayValues
                    val selectedValue = if (selectedPosition < 0) displayValues.size - 1 else selectedPosition
                    value = selectedValue
                }
            }
        }
    }
}
