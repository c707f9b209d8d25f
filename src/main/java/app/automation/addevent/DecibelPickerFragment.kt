/*
 * A bottom sheet for picking a whole-number threshold between minValue and maxValue with a seek
 * bar. onCreate reads the range, unit, event id and a starting offset from the arguments,
 * onCreateView binds the views, and onViewCreated sizes the bar in steps and wires it. The bar
 * position maps to minValue + progress × step. DecibelSelectHandler updates the label as the bar
 * moves and, on confirm, passes the value to onValueSelected and dismisses the sheet.
 */
package app.automation.addevent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBindings
import app.callbacks.CardSection
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseDialogFragment
import app.media.AppUtils
import app.spotlight.SeekBarListener
import com.drarano.unify.view.RoundFrameLayout
import prironia.DispatchLambda
import androidx.core.content.ContextCompat
import com.drarano.unify.R

class DecibelPickerFragment : BaseDialogFragment() {

    /**
     * This is an offset from minValue in value units, not a bar position. The start value is
     * minValue + seconds, and the start progress is seconds / step.
     */
    var seconds: Int = 0
    var maxValue: Int = 0
    var minValue: Int = 0
    var eventId: Int = 0
    lateinit var unit: String
    /**
     * Assigned in onCreateView, so reading it before the view exists throws.
     */
    lateinit var viewBinding: CardSection

    /**
     * Must be assigned by whoever creates the sheet before confirm is pressed, or
     * DecibelSelectHandler's call throws UninitializedPropertyAccessException.
     */
    lateinit var onValueSelected: (Int) -> Unit

    companion object {
        // Event 5 moves in steps of 10, every other event in steps of 1
        fun getStep(eventId: Int): Int {
            return if (eventId == 5) 10 else 1
        }
    }

    /**
     * Gives unit a value at construction, so formatValue can read it even when no arguments
     * arrive.
     */
    init {
        unit = ""
    }

    fun formatValue(value: Int): String {
        // For event 5, the levels 60 to 90 show named labels and any other value shows the bare
        // number without unit. Other events show the value, a space, then unit.
        return if (eventId == 5) {
            when (value) {
                60 -> getString(R.string.loud_noise_a_1)
                70 -> getString(R.string.loud_noise_a_2)
                80 -> getString(R.string.loud_noise_a_3)
                90 -> getString(R.string.loud_noise_a_4)
                else -> value.toString()
            }
        } else {
            "$value $unit"
        }
    }

    fun updateHighlight(value: Int) {
        // Only an exact 60, 70, 80 or 90 lights a label, so at most one is accented and, e.g., 65
        // lights none.
        setHighlight(viewBinding.tv60db, value == 60)
        setHighlight(viewBinding.tv70db, value == 70)
        setHighlight(viewBinding.tv80db, value == 80)
        setHighlight(viewBinding.tv90db, value == 90)
    }

    /** A highlighted level label shows in the accent colour, the others in the main text colour. */
    fun setHighlight(label: TextView, highlighted: Boolean) {
        val color = if (highlighted) R.color.colorAccent else R.color.colorMainText
        label.setTextColor(ContextCompat.getColor(requireContext(), color))
    }

    /**
     * Colour 0 is fully transparent, so the container holding this sheet's view draws no
     * background of its own.
     */
    public override fun onStart() {
        super.onStart()
        (view?.parent as View).setBackgroundColor(0)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Without arguments every field keeps its default of 0 and unit stays as set in init. A
        // missing int key also reads as 0.
        if (args != null) {
            this.seconds = args.getInt("key_second")
            this.unit = args.getString("key_unit", "")
            this.eventId = args.getInt("key_eventId")
            this.maxValue = args.getInt("key_max")
            this.minValue = args.getInt("key_min")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflated with attachToRoot false, since the dialog fragment attaches the returned view
        // itself.
        val root = inflater.inflate(R.layout.fragment_decibel_picker, container, false)

        // Every required child must be present, otherwise the binding fails with the missing id
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        val button = ViewBindings.findChildViewById<Button>(root, 2131296395) ?: missingView(2131296395)
        val button1 = ViewBindings.findChildViewById<Button>(root, 2131296465) ?: missingView(2131296465)
        // Views found but not kept are still required, and only their presence is checked.
        ViewBindings.findChildViewById<CardView>(root, 2131296534) ?: missingView(2131296534)
        ViewBindings.findChildViewById<LinearLayout>(root, 2131297644) ?: missingView(2131297644)
        val bar = ViewBindings.findChildViewById<SeekBar>(root, 2131297960) ?: missingView(2131297960)
        ViewBindings.findChildViewById<TextView>(root, 2131298106) ?: missingView(2131298106)
        ViewBindings.findChildViewById<TextView>(root, 2131298114) ?: missingView(2131298114)
        ViewBindings.findChildViewById<TextView>(root, 2131298117) ?: missingView(2131298117)
        val tv60db = ViewBindings.findChildViewById<TextView>(root, 2131298220) ?: missingView(2131298220)
        val tv70db = ViewBindings.findChildViewById<TextView>(root, 2131298221) ?: missingView(2131298221)
        val tv80db = ViewBindings.findChildViewById<TextView>(root, 2131298223) ?: missingView(2131298223)
        val tv90db = ViewBindings.findChildViewById<TextView>(root, 2131298224) ?: missingView(2131298224)
        val valueText = ViewBindings.findChildViewById<TextView>(root, 2131298638) ?: missingView(2131298638)

        // The root must be a RoundFrameLayout, or this cast throws ClassCastException.
        val layout = root as RoundFrameLayout
        // Binds the kept views under the names used later: button, button1, bar, the four level
        // labels and valueText.
        this.viewBinding = CardSection(layout, button, button1, bar, tv60db, tv70db, tv80db, tv90db, valueText, 3)
        return layout
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = viewBinding

        // The highlight and text start at minValue + seconds, e.g. min 50 with seconds 20 shows
        // 70.
        updateHighlight(this.seconds + this.minValue)

        val step = getStep(eventId)
        // Integer division truncates, e.g. min 0, max 95 and step 10 give a bar max of 9, so the
        // highest value reachable is 90.
        val seekBarMax = (maxValue - minValue) / step
        // The max is set before the progress so the starting position is clamped against the right
        // range.
        binding.bar.max = seekBarMax

        val initialText = formatValue(this.seconds + this.minValue)
        binding.valueText.text = initialText

        binding.bar.setOnSeekBarChangeListener(SeekBarListener(2, DecibelSelectHandler(binding, this)))

        // The same truncation applies: with step 10, seconds 25 gives progress 2, and the bar maps
        // to minValue + 20. The listener is already attached, so SeekBar reports this change to
        // it.
        val initialProgress = this.seconds / getStep(eventId)
        binding.bar.progress = initialProgress

        // Both buttons pass through setDebouncedClick with 500 ms. button runs DispatchLambda with
        // this fragment and 9, while button1 confirms the bar's value.
        AppUtils.setDebouncedClick(binding.button, 500L, DispatchLambda(this, 9))

        AppUtils.setDebouncedClick(binding.button1, 500L, DecibelSelectHandler(this, binding))
    }
}
