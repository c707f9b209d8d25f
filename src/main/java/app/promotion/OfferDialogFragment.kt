/*
 * Presents an offer prompt as a bottom sheet three-fifths of the screen tall. createBinding checks
 * the layout's required children. initViews sizes the content and gives the action text and close
 * image DialogClickListener kinds 0 and 1, both of which dismiss the sheet and call
 * promotionSource. onCreateDialog opens the sheet expanded.
 */
package app.promotion

import app.util.Lazies
import androidx.viewbinding.ViewBindings
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.OfferDialogBinding
import app.common.ViewProvider
import app.media.AppUtils
import app.subscription2.StoreOwnerViewModelFactory
import app.subscription2.ViewModelResolverLambda
import app.ui.base.BaseBindingFragment
import app.util.DeviceCommands
import com.drarano.unify.ui.activity.SharedPromotionCodeViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class OfferDialogFragment : BaseBindingFragment<OfferDialogBinding>() {

    /**
     * Public because DialogClickListener reads it to call promotionSource.
     */
    val viewModel: SharedPromotionCodeViewModel by Lazies.createLazyByMode(3, ViewModelResolverLambda(this, StoreOwnerViewModelFactory(19, this), 19))


    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): OfferDialogBinding {
        // Eight children are checked in order. Only the root card, the content layout, closeImage
        // and actionText go into the binding.
        val view = inflater.inflate(2131493197, container, false)
        // id of the first required child that is missing
        var id = 2131296543
        if (ViewBindings.findChildViewById<CardView>(view, 2131296543) != null) {
            id = 2131296592
            val layout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296592)
            if (layout != null) {
                id = 2131296961
                if (ViewBindings.findChildViewById<ImageView>(view, 2131296961) != null) {
                    id = 2131297039
                    val closeImage = ViewBindings.findChildViewById<ImageView>(view, 2131297039)
                    if (closeImage != null) {
                        id = 2131297859
                        if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297859) != null) {
                            id = 2131298283
                            val actionText = ViewBindings.findChildViewById<TextView>(view, 2131298283)
                            if (actionText != null) {
                                id = 2131298331
                                if (ViewBindings.findChildViewById<TextView>(view, 2131298331) != null) {
                                    id = 2131298674
                                    if (ViewBindings.findChildViewById<TextView>(view, 2131298674) != null) {
                                        // Reached only when all eight lookups succeeded. The cast
                                        // throws if the layout root is not a CardView.
                                        return OfferDialogBinding(view as CardView, layout, closeImage, actionText)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the first missing id into a readable name for the exception
        // message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Left empty because this dialog loads no data of its own.
     */
    override fun initData() {

    }

    override fun initViews() {
        // The height multiplies before dividing, so a 2400-pixel screen gives 2400 * 3 = 7200,
        // then 7200 / 5 = 1440 pixels. If layoutParams is null, the height is left unset.
        viewBinding.apply {

            // content height: 3/5 of the screen
            layout.layoutParams?.height = (resources.displayMetrics.heightPixels * 3/5)

            // Kind 0 goes to the action text and kind 1 to the close image; DialogClickListener
            // handles both alike.
            AppUtils.setDebouncedClick(actionText, 500L, DialogClickListener(this@OfferDialogFragment, 0))
            AppUtils.setDebouncedClick(closeImage, 500L, DialogClickListener(this@OfferDialogFragment, 1))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The base dialog must be a BottomSheetDialog or this cast throws. It receives the same three-fifths
        // height as the content layout.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Expanded opens the sheet at full height rather than at the peek height set below, which
        // applies once the sheet is collapsed.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.behavior.peekHeight = resources.displayMetrics.heightPixels * 3/5
        return dialog
    }
}
