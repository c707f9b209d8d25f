/*
 * Shows one subscription product and lets the user subscribe once an auto-renew box is ticked.
 * createViewBinding inflates the layout and checks each required child. onCreateViewHook reads the
 * product and offer ids from the arguments. setupViews routes the shared view model's error and
 * success events to handlers. setupListeners starts the billing controller, wires the debounced
 * clicks and fills the texts according to the offer state. product and priceList must be set
 * before setupListeners runs, because it dereferences both with !!.
 */
package app.subscription

import android.view.LayoutInflater
import app.subscription.SubscriptionEventHandler as SubscriptionDetailCallback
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
import androidx.viewbinding.ViewBindings
import app.binding.SubscriptionDetailBinding
import app.ralvalix.ViewActionLambda
import app.event.ui.CallbackDispatcher
import app.forgotpassword.ServiceResolver
import app.login.ViewModelLazyInitializer
import app.login.ViewModelStoreProducer
import app.media.AppUtils.getOfferDescription
import app.media.AppUtils.observeLiveData as observeEvent
import app.media.AppUtils.planIconRes
import app.media.AppUtils.planTitleRes
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.setViewEnabled
import app.ui.base.BaseFragment
import billing.OfferPrice
import com.drarano.unify.model.UiProduct
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.google.android.material.card.MaterialCardView

class SubscriptionDetailFragment2 :
    BaseFragment<SubscriptionDetailBinding>() {

    /**
     * Its level ordinal indexes planIconRes and planTitleRes, and its space fills the storage
     * text.
     */
    var product: UiProduct? = null
    /**
     * Only the first entry's period is read for the billing frequency; the whole list goes to
     * getOfferDescription.
     */
    var priceList: List<OfferPrice>? = null

    /**
     * Initialized once on first access, under synchronization, by the ServiceResolver built with
     * this fragment and 5.
     */
    val lazyDependency = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceResolver(this, 5))
    /**
     * viewModelA and sharedViewModel differ only in the tag (29 or 28) given to both the store
     * producer and the initializer. NONE mode takes no lock, so neither guards against concurrent
     * first access.
     */
    val viewModelA = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelLazyInitializer(this, ViewModelStoreProducer(29, this), 29)
    )
    val sharedViewModel = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelLazyInitializer(this, ViewModelStoreProducer(28, this), 28)
    )

    /**
     * Both stay empty until onCreateViewHook fills them, and an empty offerId later selects state
     * 3.
     */
    var productId: String = ""
    var offerId: String = ""

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SubscriptionDetailBinding {

        // attachToRoot is false, so the inflated view is not added to container here.
        val view = inflater.inflate(2131493314, container, false)
        // Each required child view is looked up in turn; the id of the first missing one is reported
        var id = 2131296367
        // The do-while(false) runs once as a breakable block. Any break lands on the exception
        // below with id still holding the failing view's id, while a full match returns from
        // inside. Some children are only checked for presence and are not kept.
        missingId@ do {
            ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: break@missingId
            id = 2131296493
            val subscribeButton = ViewBindings.findChildViewById<Button>(view, id) ?: break@missingId
            id = 2131296539
            val autoRenewCheckBox = ViewBindings.findChildViewById<CheckBox>(view, id) ?: break@missingId
            id = 2131296769
            ViewBindings.findChildViewById<View>(view, id) ?: break@missingId
            id = 2131296961
            val planIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: break@missingId
            id = 2131297018
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break@missingId
            id = 2131297140
            val secondImage = ViewBindings.findChildViewById<ImageView>(view, id) ?: break@missingId
            id = 2131297398
            ViewBindings.findChildViewById<MaterialCardView>(view, id) ?: break@missingId
            id = 2131297411
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: break@missingId
            id = 2131297465
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: break@missingId
            id = 2131297472
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: break@missingId
            id = 2131297888
            ViewBindings.findChildViewById<RelativeLayout>(view, id) ?: break@missingId
            id = 2131297948
            val scrollView = ViewBindings.findChildViewById<NestedScrollView>(view, id) ?: break@missingId
            id = 2131298107
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missingId
            id = 2131298439
            val priceText = ViewBindings.findChildViewById<TextView>(view, id) ?: break@missingId
            id = 2131298514
            val priceLabel = ViewBindings.findChildViewById<TextView>(view, id) ?: break@missingId
            id = 2131298526
            val validText = ViewBindings.findChildViewById<TextView>(view, id) ?: break@missingId
            id = 2131298539
            val titleText = ViewBindings.findChildViewById<TextView>(view, id) ?: break@missingId
            id = 2131298540
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missingId
            id = 2131298548
            val spaceText = ViewBindings.findChildViewById<TextView>(view, id) ?: break@missingId
            id = 2131298580
            val closeButton = ViewBindings.findChildViewById<TextView>(view, id) ?: break@missingId
            id = 2131298630
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missingId
            id = 2131298665
            val backButton = ViewBindings.findChildViewById<TextView>(view, id) ?: break@missingId
            id = 2131298674
            val planName = ViewBindings.findChildViewById<TextView>(view, id) ?: break@missingId
            // The root is cast to ConstraintLayout, and 13 of the 24 checked children are passed
            // to the binding.
            return SubscriptionDetailBinding(
                view as ConstraintLayout,
                subscribeButton,
                autoRenewCheckBox,
                planIcon,
                secondImage,
                scrollView,
                priceText,
                priceLabel,
                validText,
                titleText,
                spaceText,
                closeButton,
                backButton,
                planName
            )
        } while (false)
        // getResourceName turns the numeric id into a readable name for the message, so a layout
        // lacking any required child fails at binding time.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreateViewHook() {

        arguments?.let {
            // A missing key leaves its id empty, as does an absent arguments bundle.
            productId = it.getString("key_product_id") ?: ""
            offerId = it.getString("key_offer_id") ?: ""
        }
    }

    override fun setupViews() {
        // Tags 0 and 1 give the error and success events separate handlers of the same
        // SubscriptionDetailCallback type.
        subscriptionViewModel.error.observeEvent(this, SubscriptionDetailCallback(this, 0))
        subscriptionViewModel.success.observeEvent(this, SubscriptionDetailCallback(this, 1))
    }

    override fun setupListeners() = with(viewBinding) {

        // The billing controller is initialized on each setupListeners call, before the subscribe
        // click is wired.
        subscriptionViewModel.iabController.initialize()

        // Each click uses a 500 ms debounce, and the back, close and subscribe buttons get tags 2,
        // 3 and 5 on the same handler type.
        backButton.setDebouncedClick(500L, SubscriptionDetailCallback(this@SubscriptionDetailFragment2, 2))

        closeButton.setDebouncedClick(500L, SubscriptionDetailCallback(this@SubscriptionDetailFragment2, 3))

        // The subscribe button's enabled state starts out matching the checkbox. Inside the lambda
        // below, this is the binding from the enclosing with, not the fragment.
        val isChecked = autoRenewCheckBox.isChecked
        subscribeButton.setViewEnabled(isChecked)
        autoRenewCheckBox.setDebouncedClick(500L) { ViewActionLambda(this, 25)(it) }

        subscribeButton.setDebouncedClick(500L, SubscriptionDetailCallback(this@SubscriptionDetailFragment2, 5))

        // Product level icon
        planIcon.setImageResource(planIconRes[product!!.level.ordinal])
        // Icon and title arrays share the same level ordinal as index, so both must follow the
        // level enum's order. Appending "" only turns the result into a new String.
        planName.text = getString(planTitleRes[product!!.level.ordinal]) + ""

        // Space text
        spaceText.text = getString(2131755677, product?.space)

        // 3 without an offer id, 1 when the offer id starts with "free", 2 for any other offer
        val state = when {
            // For example, "FreeTrial" gives 1 because the prefix match ignores case, "promo1"
            // gives 2 and "" gives 3.
            offerId.isEmpty() -> 3
            offerId.startsWith("free", true) -> 1
            else -> 2
        }

        // This is null when priceList is null or empty. Only "P1Y" is compared, so any other
        // period, or null, picks the second string.
        val frequency = priceList?.firstOrNull()?.period


        if (state == 1 || state == 2) {

            // For states 1 and 2, priceLabel shows the short description (last argument false) and
            // validText the detailed one (true).
            priceLabel.visibility = View.VISIBLE
            priceLabel.text =
                getOfferDescription(requireContext(), priceList!!, state, false)

            validText.text =
                getOfferDescription(requireContext(), priceList!!, state, true)

            priceText.text =
                if (frequency == "P1Y") getString(2131758650)
                else getString(2131756688)

            titleText.text = getString(2131758233)

        } else {
            // With no offer, priceLabel is hidden but still gets the period text, and validText
            // still calls getOfferDescription with state 3.
            priceLabel.visibility = View.GONE
            priceLabel.text =
                if (frequency == "P1Y") getString(2131758650)
                else getString(2131756688)

            validText.text =
                getOfferDescription(requireContext(), priceList!!, state, true)

            priceText.text =
                if (frequency == "P1Y") getString(2131758650)
                else getString(2131756688)

            titleText.text = getString(2131758227)

        }
        // Scroll changes go to a CallbackDispatcher with tag 7, and this is wired only after all
        // texts are filled.
        scrollView.setOnScrollChangeListener(CallbackDispatcher(this@SubscriptionDetailFragment2, 7))
    }

    /**
     * Reads the tag-28 lazy on every access, and the cast throws if that lazy yields another type.
     */
    val subscriptionViewModel: SharedSubscriptionViewModel
        get() = sharedViewModel.value as SharedSubscriptionViewModel
}
