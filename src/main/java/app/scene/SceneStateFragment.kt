/*
 * A bottom sheet that inflates four text labels, builds its binding by hand from them, and reports
 * the label the user taps through onSelected. The caller must assign onSelected before any option
 * is tapped. Every option closes the sheet, and the one bound to labelOne closes it without
 * reporting anything.
 */
package app.scene

import app.binding.ItemRowBinding2
import app.media.AppUtils.setDebouncedClick as debouncedClick
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseDialogFragment
import com.drarano.unify.R

class SceneStateFragment :
    BaseDialogFragment() {
    lateinit var viewBinding : ItemRowBinding2
    /**
     * This must be assigned before the first option is clicked, because reading it while unset
     * throws.
     */
    lateinit var onSelected: (AddEventFilters) -> Unit
    // The option listeners read this after reporting a choice, and every option, chosen or not,
    // closes the sheet.
    val dialogController: Unit get() = dismiss()
    override fun onStart() {
        super.onStart()
        val parent = this.view?.parent as View
        // Making the parent transparent leaves only the inflated layout's own background visible.
        parent.setBackgroundColor(Color.TRANSPARENT)

    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.item_row_2, container, false)
        // missingId always holds the ID about to be looked up, so the exception names the first
        // missing label. For example, if label_three is absent, the message ends with
        // label_three's resource name.
        var missingId = R.id.label_one
        val label_one = ViewBindings.findChildViewById<TextView>(rootView, R.id.label_one)
        if (label_one != null) {
            missingId = R.id.label_two
            val label_two = ViewBindings.findChildViewById<TextView>(rootView, R.id.label_two)
            if (label_two != null) {
                missingId = R.id.label_three
                val label_three = ViewBindings.findChildViewById<TextView>(rootView, R.id.label_three)
                if (label_three != null) {
                    missingId = R.id.label_four
                    val label_four = ViewBindings.findChildViewById<TextView>(rootView, R.id.label_four)
                    if (label_four != null) {
                        // The root is assumed to be a LinearLayout, and any other root type makes
                        // this cast throw.
                        val lv = rootView as LinearLayout
                        viewBinding = ItemRowBinding2(lv, label_one, label_two, label_three, label_four, 0)
                        return lv
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(missingId)))
    }

    override fun onViewCreated(viewToInflate: View, savedInstanceState: Bundle?) {
        val binding = viewBinding
        // The options map from the bottom up: labelFour reports On, labelThree reports Off,
        // labelTwo reports Nothing, and labelOne, with index 3, only closes the sheet.
        binding.labelFour.debouncedClick(500L, OptionClickListener(this, 0))
        binding.labelThree.debouncedClick(500L, OptionClickListener(this, 1))
        binding.labelTwo.debouncedClick(500L, OptionClickListener(this, 2))
        binding.labelOne.debouncedClick(500L, OptionClickListener(this, 3))

    }
}
