/*
 * Shows a bottom sheet with a masked promotion code and lets the user apply it to a matching
 * product. The products come from the activity-scoped subscription view model. initData hands each
 * non-null list to ProductGroupingHandler, which fills the seven product lists here. The confirm
 * button's SubscriptionActionHandler then searches those lists and passes the chosen product to
 * the shared promotion view model. Both handlers close the sheet through dismissDialog, so the
 * lists must be filled before confirm is pressed for any product to be found.
 */
package app.promotion

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.binding.PromoCodeBinding
import app.media.AppUtils
import app.media.AppUtils.setDebouncedClick as click
import app.ui.base.BaseBindingFragment
import com.drarano.unify.R
import com.drarano.unify.model.UiProduct
import com.drarano.unify.ui.activity.SharedPromotionCodeViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class PromoCodeDialog : BaseBindingFragment<PromoCodeBinding>(){

    /**
     * The subscription pages' view model (the subscription_navigation graph's pages take it from
     * the activity, and the dialog is shown on the activity's fragment manager).
     */
    private val mSharedViewModel1 = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[SharedSubscriptionViewModel::class.java]
    }
    /**
     * Exposes the Lazy itself, so callers reach the view model through value, which builds it on
     * first access. With LazyThreadSafetyMode.NONE that access belongs on the main thread, and
     * only after the fragment is attached, because requireActivity throws otherwise.
     */
    val subscriptionViewModel: Lazy<SharedSubscriptionViewModel> get() = mSharedViewModel1
    private val mSharedViewModel = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[SharedPromotionCodeViewModel::class.java]
    }
    val promotionViewModel: Lazy<SharedPromotionCodeViewModel> get() = mSharedViewModel
    // 分開儲存不同類型的方案
    val trialProducts = arrayListOf<UiProduct>()
    val freeTrialProducts = arrayListOf<UiProduct>()
    val basicProducts = arrayListOf<UiProduct>()
    val premiumProducts = arrayListOf<UiProduct>()
    val proProducts = arrayListOf<UiProduct>()
    val liteProducts = arrayListOf<UiProduct>()
    val proPlusProducts = arrayListOf<UiProduct>()

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): PromoCodeBinding {
        val view = inflater.inflate(2131493195, parent, false)
        // Each required child view is looked up in turn; the first missing one is reported by its id
        var id = 2131296365
        if (ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296365) != null) {
            id = 2131296543
            if (ViewBindings.findChildViewById<CardView>(view, 2131296543) != null) {
                id = 2131296592
                val contentLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296592)
                if (contentLayout != null) {
                    id = 2131297039
                    val closeImage = ViewBindings.findChildViewById<ImageView>(view, 2131297039)
                    if (closeImage != null) {
                        id = 2131297140
                        if (ViewBindings.findChildViewById<ImageView>(view, 2131297140) != null) {
                            id = 2131297888
                            if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                                id = 2131297948
                                if (ViewBindings.findChildViewById<NestedScrollView>(view, 2131297948) != null) {
                                    id = 2131298331
                                    if (ViewBindings.findChildViewById<TextView>(view, 2131298331) != null) {
                                        id = 2131298583
                                        val promoCodeText = ViewBindings.findChildViewById<TextView>(view, 2131298583)
                                        if (promoCodeText != null) {
                                            id = 2131298674
                                            if (ViewBindings.findChildViewById<TextView>(view, 2131298674) != null) {
                                                id = 2131298698
                                                val confirmButton = ViewBindings.findChildViewById<Button>(view, 2131298698)
                                                if (confirmButton != null) {
                                                    // Only the root and four children go into the
                                                    // binding; the other lookups just require those
                                                    // views to exist.
                                                    return PromoCodeBinding(
                                                        view as CardView, contentLayout, closeImage, promoCodeText, confirmButton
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
        // id still holds the first view that was not found, so the message names that view's
        // resource.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /** Closes this sheet once the code's product is picked or the sheet is closed. */
    fun dismissDialog() = dismiss()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast assumes the base class creates a BottomSheetDialog and throws
        // ClassCastException otherwise. The sheet opens fully expanded, and its collapsed peek
        // height is three fifths of the screen; for example, a 2400 px screen gives 1440 px.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.behavior.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            peekHeight = (resources.displayMetrics.heightPixels * 3) / 5
        }
        return dialog
    }

    override fun initData() {
        // A null emission returns early and leaves the groups as they were; each non-null list
        // gets a fresh kind 0 handler.
        AppUtils.observeLiveData(subscriptionViewModel.value.productsLiveData, this) { ProductGroupingHandler(this, 0)(it ?: return@observeLiveData) }
    }

    override fun initViews() {
        val promoCode = arguments?.getString("key_promotion_code").toString()
        // Bundle.getInt gives 0 when the key is missing, so sku_level is null only when there are
        // no arguments at all.
        val sku_level = arguments?.getInt("key_sku_level")
        val sku_interval = arguments?.getString("key_sku_interval")

        // 設置對話框高度為螢幕高度的3/5
        binding.contentLayout.layoutParams?.apply {
            height = (resources.displayMetrics.heightPixels * 3) / 5
        }

        // The last three characters are shown as asterisks, so ABCDEFGH becomes ABCDE***. The
        // unmasked code still goes to the confirm handler.
        val maskedPromo = promoCode.substring(0, promoCode.length - 3) + "***"

        binding.promoCodeText.text = maskedPromo

        // Clicks are debounced by 500 ms. The handler gets the requested level and interval from
        // the arguments, and this dialog for its product lists.
        binding.confirmButton.click(500L, SubscriptionActionHandler(promoCode, sku_level, this@PromoCodeDialog, sku_interval))

        // 關閉按鈕
        binding.closeImage.click(500L, ProductGroupingHandler(fragment = this@PromoCodeDialog, kind = 1))
    }
}
