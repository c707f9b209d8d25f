/*
 * Shows one subscription product with its price, billing period, plan icon and terms checkbox, and
 * starts the subscribe flow. createViewBinding inflates the layout and looks up every required
 * child by id, failing fast when one is missing. onCreateViewHook selects the product from the
 * shared view model by the argument id and reads the trial and promo flags. setupViews and
 * setupListeners then wire DetailEventHandler instances, which reach back into this fragment's
 * public lazies and fields. setupListeners reads selectedProduct, showTrial and isPromoCode, so
 * those must already be set. For promo-code screens, onResume puts the promotion code on the
 * clipboard and onPause removes it again.
 */
package app.subscription

import androidx.viewbinding.ViewBindings
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import app.binding.ViewBindingSource
import app.databinding.FragmentSubscriptionDetailBinding
import app.ralvalix.ViewActionLambda
import app.event.ui.CallbackDispatcher
import app.forgotpassword.ServiceResolver
import app.login.ViewModelLazyInitializer
import app.login.ViewModelStoreProducer
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setViewEnabled as setEnabledState
import app.media.AppUtils.setDebouncedClick as setOnSingleClickListener
import app.media.AppUtils.setPlanIcon
import app.media.AppUtils.setPlanText
import app.ui.base.BaseFragment
import com.drarano.unify.R
import com.drarano.unify.model.UiProduct
import com.drarano.unify.ui.activity.SharedPromotionCodeViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.google.android.material.card.MaterialCardView

class SubscriptionDetailFragment :
    BaseFragment<FragmentSubscriptionDetailBinding>() {
    /**
     * Public so DetailEventHandler can resolve the activity host; the SYNCHRONIZED mode makes
     * first access safe from any thread.
     */
    val activityHost: Lazy<Any?> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceResolver(this, 4))
    /**
     * The view model lazies use LazyThreadSafetyMode.NONE, so they must only be touched from one
     * thread, in practice the main thread.
     */
    val detailViewModel: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.NONE, ViewModelLazyInitializer(this, ViewModelStoreProducer(27, this), 27))
    val subscriptionViewModel: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.NONE, ViewModelLazyInitializer(this, ViewModelStoreProducer(25, this), 25))
    val promotionCodeViewModel: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.NONE, ViewModelLazyInitializer(this, ViewModelStoreProducer(26, this), 26))

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewBindingSource {
        // attachToRoot is false, so the view is returned unattached and the container is used only
        // for layout params.
        val view = inflater.inflate(2131493308, container, false)
        // Bind the required child views; the first one that is missing is reported below
        var missingId = 2131296367
        // The run block acts as a breakable scope: the first lookup that returns null exits it
        // with missingId still holding that id, and control falls through to the throw. Views that
        // are checked but not kept are still required.
        run {
            if (ViewBindings.findChildViewById<View>(view, missingId) as ConstraintLayout? == null) return@run
            missingId = 2131296493
            val btnSubscribe = ViewBindings.findChildViewById<View>(view, missingId) as Button? ?: return@run
            missingId = 2131296539
            val cbAgree = ViewBindings.findChildViewById<View>(view, missingId) as CheckBox? ?: return@run
            missingId = 2131296769
            if (ViewBindings.findChildViewById<View>(view, missingId) == null) return@run
            missingId = 2131296961
            val imageView = ViewBindings.findChildViewById<View>(view, missingId) as ImageView? ?: return@run
            missingId = 2131297018
            if (ViewBindings.findChildViewById<View>(view, missingId) as ImageView? == null) return@run
            missingId = 2131297140
            val ivBanner = ViewBindings.findChildViewById<View>(view, missingId) as ImageView? ?: return@run
            missingId = 2131297398
            if (ViewBindings.findChildViewById<View>(view, missingId) as MaterialCardView? == null) return@run
            missingId = 2131297411
            if (ViewBindings.findChildViewById<View>(view, missingId) as LinearLayout? == null) return@run
            missingId = 2131297465
            if (ViewBindings.findChildViewById<View>(view, missingId) as LinearLayout? == null) return@run
            missingId = 2131297472
            if (ViewBindings.findChildViewById<View>(view, missingId) as LinearLayout? == null) return@run
            missingId = 2131297888
            if (ViewBindings.findChildViewById<View>(view, missingId) as RelativeLayout? == null) return@run
            missingId = 2131297948
            val scrollView = ViewBindings.findChildViewById<View>(view, missingId) as NestedScrollView? ?: return@run
            missingId = 2131298107
            if (ViewBindings.findChildViewById<View>(view, missingId) as TextView? == null) return@run
            missingId = 2131298439
            val tvPeriod = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
            missingId = 2131298539
            val tvPlanType = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
            missingId = 2131298540
            if (ViewBindings.findChildViewById<View>(view, missingId) as TextView? == null) return@run
            missingId = 2131298548
            val tvDescription = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
            missingId = 2131298572
            val tvPrice = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
            missingId = 2131298580
            val tvDefaultPage = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
            missingId = 2131298630
            val tvPriceHint = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
            missingId = 2131298665
            val tvSimplePage = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
            missingId = 2131298674
            val tvTitle = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
            // Reached only if every lookup succeeded; returning here skips the error path, and the
            // root view itself must be a ConstraintLayout.
            return FragmentSubscriptionDetailBinding(
                view as ConstraintLayout, btnSubscribe, cbAgree, imageView, ivBanner, scrollView,
                tvPeriod, tvPlanType, tvDescription, tvPrice, tvDefaultPage, tvPriceHint,
                tvSimplePage, tvTitle
            )
        }
        // Converts the failing id into its resource name so that the exception names the missing
        // view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * All three keep these defaults when the fragment has no arguments.
     */
    var selectedProduct: UiProduct? = null
    var showTrial: Boolean = false
    var isPromoCode: Boolean = false

    override fun onCreateViewHook() {
        arguments?.let { arg ->
            selectedProduct =
                getSubscriptionViewModel().productsLiveData.value?.firstOrNull {
                    val productCode = arg.getString("key_product_id")
                    it.code == productCode
                }
            showTrial = arg.getBoolean("key_show_trial", false)
            // The key string is read exactly as written, so a caller has to use the same spelling.
            isPromoCode = arg.getBoolean("key_is_promot_code", false)
        }
    }

    override fun setupViews() {
        // Kind 0 handles the error event and kind 1 the success event, both through
        // DetailEventHandler.
        getSubscriptionViewModel().errorEvent.observeLiveData(this, DetailEventHandler(this, 0))
        getSubscriptionViewModel().successEvent.observeLiveData(this, DetailEventHandler(this, 1))
    }

    override fun setupListeners() {
        val viewBinding = viewBinding

        // Connects the billing controller before the subscribe button can start a purchase flow
        // through it.
        getSubscriptionViewModel().iabController.connect()

        // Each click listener is debounced by 500 ms, so a double tap triggers the handler only
        // once.
        viewBinding.tvSimplePage.setOnSingleClickListener(500L, DetailEventHandler(this, 2))

        viewBinding.tvDefaultPage.setOnSingleClickListener(500L, DetailEventHandler(this, 3))

        with(viewBinding.cbAgree) {
            // The button's enabled state starts out mirroring the checkbox, and later checkbox
            // clicks are handed to ViewActionLambda kind 24.
            viewBinding.btnSubscribe.setEnabledState(isChecked)
            setOnSingleClickListener(500L) { ViewActionLambda(viewBinding, 24)(it) }
        }
        // Kind 5 has no branch of its own in DetailEventHandler, so it takes the default path that
        // starts the purchase-status check.
        viewBinding.btnSubscribe.setOnSingleClickListener(500L, DetailEventHandler(this, 5))
        // The product's space is formatted into the description string; with no product, null is
        // passed as the format argument.
        val  html = getString(R.string.subscription_detail_desc, selectedProduct?.space)
        viewBinding.tvDescription.text = html

        // An early return: with no selected product, or no price for it, the plan type, period,
        // icon, title and scroll listener are never set.
        val productPrice = selectedProduct?.let { product ->
            getSubscriptionViewModel().getProductPrice(product)
        } ?: return
        viewBinding.tvPrice.text = productPrice

        if (showTrial) {
            viewBinding.tvPlanType.text = getString(R.string.subscription_detail_plan_type_trial)
        } else {
            viewBinding.tvPlanType.text = getString(R.string.subscription_detail_plan_type_paid)
        }
        // Promo and regular products treat DAY the same way and differ for MON and YEA. Promo
        // products use the plain per-month and per-year texts, and regular monthly products choose
        // the trial or paid text by showTrial. Any other interval leaves tvPeriod as it is in the
        // layout.
        if(isPromoCode) {
            selectedProduct?.let {
                when (it.interval) {
                    "DAY" -> {
                        // Daily products hide the period, price and price hint, leaving no price
                        // display.
                        viewBinding.tvPeriod.visibility = View.GONE
                        viewBinding.tvPrice.visibility = View.GONE
                        viewBinding.tvPriceHint.visibility = View.GONE
                    }
                    "MON" -> {
                        viewBinding.tvPeriod.text = getString(R.string.subscription_detail_per_month)
                    }
                    "YEA" -> {
                        viewBinding.tvPeriod.text = getString(R.string.subscription_detail_per_year)
                    }
                }
            }
        } else{
            selectedProduct?.let {
                when (it.interval) {
                    "DAY" -> {
                        viewBinding.tvPeriod.visibility = View.GONE
                        viewBinding.tvPrice.visibility = View.GONE
                        viewBinding.tvPriceHint.visibility = View.GONE
                    }
                    "MON" -> {
                        if (showTrial)
                            viewBinding.tvPeriod.text = getString(R.string.subscription_detail_per_month_trial)
                        else
                            viewBinding.tvPeriod.text = getString(R.string.subscription_detail_per_month_paid)
                    }
                    "YEA" -> {
                        viewBinding.tvPeriod.text = getString(R.string.subscription_detail_per_year_paid)
                    }
                }
            }
        }

        // The icon, the title and the scroll listener are applied only when the product has a
        // level; setPlanIcon and setPlanText choose by level and showTrial.
        selectedProduct?.level?.let {
            viewBinding.imageView.apply {
                setPlanIcon(it, showTrial)
            }
            viewBinding.tvTitle.apply {
                setPlanText(it, showTrial)
            }
            viewBinding.scrollView.setOnScrollChangeListener(CallbackDispatcher(this, 6))
        }
    }

    override fun onResume() {
        // Reads the promotion code from the shared promotion view model's disposables2 value,
        // which may be null when nothing has been set.
        val code = (promotionCodeViewModel.value as SharedPromotionCodeViewModel).disposables2.value?.code
        if (isPromoCode) {
            // Only for promo screens with a non-empty code: the code is copied to the clipboard so
            // the user can paste it during purchase.
            if(code!!.count()>0){

                val clipboard = getClipboardManager()

                val clip = ClipData.newPlainText("label", code)
                clipboard.setPrimaryClip(clip)

            }
        }
        super.onResume()
    }

    override fun onPause() {

        val code = (promotionCodeViewModel.value as SharedPromotionCodeViewModel).disposables2.value?.code
        if (isPromoCode) {
            if(code!!.count()>0) {
                // ClipboardManager.clearPrimaryClip exists from API 28. Older versions overwrite
                // the clipboard with an empty plain-text clip instead.
                if (Build.VERSION.SDK_INT >= 28) {
                    val clipboard = getClipboardManager()
                    clipboard.clearPrimaryClip()
                }else{
                    val clipboard = getClipboardManager()

                    val clip = ClipData.newPlainText(null, null)
                    clipboard.setPrimaryClip(clip)
                }
            }
        }
        super.onPause()
    }

    /**
     * Uses the fragment's context, so it must be called only while the fragment is attached; a
     * null service cannot be cast to ClipboardManager.
     */
    fun getClipboardManager(): ClipboardManager {
        val service = context?.getSystemService(Context.CLIPBOARD_SERVICE)
        return service as ClipboardManager
    }
    /**
     * Casts the lazily created view model; the first call creates it through the producer given to
     * the lazy.
     */
    fun getSubscriptionViewModel(): SharedSubscriptionViewModel =
        subscriptionViewModel.value as SharedSubscriptionViewModel
}
