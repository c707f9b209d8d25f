/*
 * Shows a bottom sheet with four tappable rows that each dismiss it; three of them then pass a
 * ContactAction to the caller through onSelected, and the fourth only closes the sheet. The caller
 * must set onSelected before any row can be tapped. The optional "removable" argument alone
 * decides whether the REMOVE row is visible.
 */
package app.cysatra

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.binding.ItemRowBinding2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.setViewVisible

class ContactOptionsDialog : BottomSheetDialogFragment() {
    // Define listener for contact selection
    lateinit var onSelected: (ContactAction) -> Unit

    private lateinit var viewBinding: ItemRowBinding2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ItemRowBinding2.inflate(inflater, container, false).also {
            viewBinding = it
        }.rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding.run {
            // A missing arguments bundle or key reads as false, so the REMOVE row stays hidden
            // unless the caller asks for it.
            val removable = (arguments?.getBoolean("removable") == true)
            setViewVisible(labelFour, removable)

            labelTwo.setDebouncedClick(500L) {
                dismiss()
                onSelected(ContactAction.FROM_CONTACT)
            }

            labelThree.setDebouncedClick(500L) {
                dismiss()
                onSelected(ContactAction.FROM_MANUAL)
            }

            labelFour.setDebouncedClick(500L) {
                dismiss()
                onSelected(ContactAction.REMOVE)
            }

            labelOne.setDebouncedClick(500L) {
                dismiss()
            }
        }
    }

    /**
     * Once the dialog is showing, the container around the inflated layout gets color 0, which is
     * fully transparent, so only the layout's own background is drawn.
     */
    override fun onStart() {
        super.onStart()
        (view?.parent as View).setBackgroundColor(0)
    }
}
