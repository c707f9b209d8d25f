/*
 * Presents a bottom sheet with three size choices and a dismiss row, and reports the picked
 * SizeOption through the onSelected function. onCreateView builds the binding from four required
 * TextViews, onViewCreated fills in the labels and click handlers, and onStart clears the
 * background behind the sheet. Callers set isAlternateText before the view is created and
 * onSelected before any size row is clicked.
 */
package app.geofence

import com.drarano.unify.R
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.ItemRowBinding2
import app.media.AppUtils.setDebouncedClick
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseDialogFragment
import androidx.viewbinding.ViewBindings as ViewFinder

class SizeSelectionFragment: BaseDialogFragment() {
    lateinit var viewBinding: ItemRowBinding2
    /**
     * Must be assigned before a size row is clicked; if it is still unset, that click throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onSelected: (SizeOption) -> Unit
    /**
     * Read once in onViewCreated to choose between the standard and alternative label strings, so
     * later changes don't relabel a sheet already shown.
     */
    var isAlternateText = false

    override fun onStart() {
        super.onStart()

        // Clears the container background behind the dialog content
        val parentView = view?.parent as View
        // The preceding cast throws if the view or its parent is null.
        parentView.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(2131493229, parent, false)
        // missingId is set before each lookup so the error names the first of the four labels that
        // is absent.
        var missingId = 2131298291
        val labelOne = ViewFinder.findChildViewById<TextView>(view, 2131298291)
        if (labelOne != null) {
            missingId = 2131298446
            val labelTwo = ViewFinder.findChildViewById<TextView>(view, 2131298446)
            if (labelTwo != null) {
                missingId = 2131298464
                val labelThree = ViewFinder.findChildViewById<TextView>(view, 2131298464)
                if (labelThree != null) {
                    missingId = 2131298636
                    val labelFour = ViewFinder.findChildViewById<TextView>(view, 2131298636)
                    if (labelFour != null) {
                        val root = view as LinearLayout
                        viewBinding = ItemRowBinding2(root, labelOne, labelTwo, labelThree, labelFour, 2)
                        return root
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(mainView: View, savedInstanceState: Bundle?) {
        // labelOne keeps its layout text; the other three labels run large, medium and small from
        // labelFour down to labelTwo.
        var text = getString(if (!isAlternateText) R.string.large_geo else R.string.alternative_large_geo)
        viewBinding.labelFour.text = text

        text = getString(if (!isAlternateText) R.string.medium_geo else R.string.alternative_medium_geo)
        viewBinding.labelThree.text = text

        text = getString(if (!isAlternateText) R.string.small_geo else R.string.alternative_small_geo)
        viewBinding.labelTwo.text = text

        viewBinding.labelFour.setDebouncedClick(500) {
            // The choice is reported before dismiss() is called, and the same order holds for all
            // three size rows.
            onSelected(SizeOption.Large)
            dismiss()
        }

        viewBinding.labelThree.setDebouncedClick(500) {
            onSelected(SizeOption.Medium)
            dismiss()
        }

        viewBinding.labelTwo.setDebouncedClick(500) {
            onSelected(SizeOption.Small)
            dismiss()
        }

        // labelOne only closes the sheet and reports no choice.
        viewBinding.labelOne.setDebouncedClick(500) {
            dismiss()
        }
    }

}
