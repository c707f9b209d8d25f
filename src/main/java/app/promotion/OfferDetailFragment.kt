/*
 * Shows one promotion offer from fragment arguments: its title, plan duration, expiry time, and a
 * button whose text, background and enabled state follow the offer status. createViewBinding
 * builds the binding. setupViews routes the promotion view model's disposables2 and lastError
 * emissions to PromotionCallback kinds 0 and 1. setupListeners fills the views, wires the redeem
 * click and marks the offer's red dot as seen. promotionOffer must be assigned before
 * setupListeners runs, since both this screen and PromotionCallback read or write it.
 */
package app.promotion

import app.util.Lazies
import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import app.binding.OfferDetailBinding
import app.common.ViewProvider
import app.dialog.ViewClickLambda
import app.media.AppUtils
import app.subscription2.StoreOwnerViewModelFactory
import app.subscription2.ViewModelResolverLambda
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.subscription.noSupportDevice.NoSupportDeviceViewModel
import app.ui.base.BaseFragment
import app.util.DeviceCommands
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.unify.R
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.activity.SharedPromotionCodeViewModel
import java.text.SimpleDateFormat
import java.util.Locale

class OfferDetailFragment : BaseFragment<OfferDetailBinding>() {

    /**
     * Gives the property's JVM getter another name so it cannot clash with the explicit
     * getViewModel() below, which PromotionCallback calls.
     */
    @get:JvmName("viewModelValue")
    private val viewModel: SharedPromotionCodeViewModel by Lazies.createLazyByMode(
        3,
        ViewModelResolverLambda(this, StoreOwnerViewModelFactory(15, this), 15)
    )
    /**
     * Not assigned in this class, so it must be set before setupListeners runs or reading it
     * throws UninitializedPropertyAccessException. setupListeners clears red_dot, and
     * PromotionCallback passes it to rewardSource or sets ran_out.
     */
    lateinit var promotionOffer: PromotionOffer



    /**
     * Each of these three view models has its own factory kind. The public getters below resolve
     * them when read and wrap the device and subscription models in already-initialized Lazy
     * values.
     */
    private val parentViewModel by Lazies.createLazyByMode<SharedDeviceViewModel>(
        3,
        ViewModelResolverLambda(this, StoreOwnerViewModelFactory(16, this), 16)
    )

    private val childViewModel by Lazies.createLazyByMode<NoSupportDeviceViewModel>(
        3,
        ViewModelResolverLambda(this, StoreOwnerViewModelFactory(18, this), 18)
    )

    private val resultViewModel by Lazies.createLazyByMode<SharedSubscriptionViewModel>(
        3,
        ViewModelResolverLambda(this, StoreOwnerViewModelFactory(17, this), 17)
    )

    fun getViewModel(): SharedPromotionCodeViewModel {
        return viewModel
    }

    /** The device and subscription view models, as the redeem click (ViewClickLambda kind 16) reads them. */
    val sharedDeviceViewModel: Lazy<SharedDeviceViewModel> get() = lazyOf(parentViewModel)
    val sharedSubscriptionViewModel: Lazy<SharedSubscriptionViewModel> get() = lazyOf(resultViewModel)
    /** The no-supported-device model, whose page the no-camera dialog's "check" opens (navigation.NavigateAction). */
    val noSupportDeviceViewModel: NoSupportDeviceViewModel get() = childViewModel



    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): OfferDetailBinding {
        // Thirteen children are looked up one after another. Only the root, the button and three
        // texts are kept in the binding; the others only have to exist.
        val view = inflater.inflate(2131493196, container, false)
        // id of the first required child that is missing
        var id = 2131296365
        if (ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296365) != null) {
            id = 2131296380
            val button = ViewBindings.findChildViewById<Button>(view, 2131296380)
            if (button != null) {
                id = 2131296694
                if (ViewBindings.findChildViewById<View>(view, 2131296694) != null) {
                    id = 2131296961
                    if (ViewBindings.findChildViewById<ImageView>(view, 2131296961) != null) {
                        id = 2131297018
                        if (ViewBindings.findChildViewById<ImageView>(view, 2131297018) != null) {
                            id = 2131297140
                            if (ViewBindings.findChildViewById<ImageView>(view, 2131297140) != null) {
                                id = 2131297411
                                if (ViewBindings.findChildViewById<LinearLayout>(view, 2131297411) != null) {
                                    id = 2131297888
                                    if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                                        id = 2131297948
                                        if (ViewBindings.findChildViewById<NestedScrollView>(view, 2131297948) != null) {
                                            id = 2131298325
                                            val expiresText = ViewBindings.findChildViewById<TextView>(view, 2131298325)
                                            if (expiresText != null) {
                                                id = 2131298513
                                                val durationText = ViewBindings.findChildViewById<TextView>(view, 2131298513)
                                                if (durationText != null) {
                                                    id = 2131298515
                                                    val titleText = ViewBindings.findChildViewById<TextView>(view, 2131298515)
                                                    if (titleText != null) {
                                                        id = 2131298674
                                                        if (ViewBindings.findChildViewById<TextView>(view, 2131298674) != null) {
                                                            // Reached only when every lookup succeeded. Casting
                                                            // the root throws if the layout root is not a
                                                            // ConstraintLayout.
                                                            return OfferDetailBinding(
                                                                view as ConstraintLayout,
                                                                button,
                                                                expiresText,
                                                                durationText,
                                                                titleText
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
            }
        }
        // getResourceName turns that id into a readable resource name for the exception message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun getScreenName(): String {
        throw NullPointerException()
    }

    override fun setupViews() {
        // Kind 0 reacts to disposables2 and kind 1 to lastError, both through PromotionCallback.
        AppUtils.observeLiveData(viewModel.disposables2, this, PromotionCallback(this,0))
        AppUtils.observeLiveData(viewModel.lastError, this, PromotionCallback(this,1))
    }

    override fun setupListeners() {
        // The getString(...).toString() calls below turn a missing bundle or key into the text
        // "null". That text is then shown as the title and becomes part of the red-dot key.
        val binding0 = viewBinding

        // binding title
        val keyContentTitle = arguments?.getString("key_content_title").toString()
        // binding offerId
        val keyOfferId = arguments?.getString("key_offer_id").toString()

        // Null when there are no arguments. Any value that matches no PlanLevel value, null
        // included, shows not_included.
        val keySkuLevel = arguments?.getInt("key_sku_level")
        val quota = when (keySkuLevel) {
            UiSubscription.PlanLevel.LITE.value -> {getString(R.string.plan_lite)}
            UiSubscription.PlanLevel.BASIC.value -> {getString(R.string.plan_basic)}
            UiSubscription.PlanLevel.PREMIUM.value -> {getString(R.string.plan_premium)}
            UiSubscription.PlanLevel.PRO.value -> {getString(R.string.plan_pro)}
            UiSubscription.PlanLevel.PRO_PLUS.value -> {getString(R.string.plan_pro_plus)}
            else -> {getString(R.string.not_included)}
        }
        // For example, level PREMIUM, duration 3 and interval MON pass plan_premium's text, 3 and
        // month's text to offer_detail_duration, in that order.
        val planQuotas = arguments?.getInt("key_offer_duration")
        val keySkuInterval = arguments?.getString("key_offer_interval")
        // Only MON, WEE and DAY are recognised. Any other interval, null included, falls back to
        // the day text.
        val cardQuotas = when (keySkuInterval) {
            "MON" -> getString(R.string.month)
            "WEE" -> getString(R.string.weekly)
            "DAY" -> getString(R.string.day)
            else -> getString(R.string.day)
        }
        // binding duration
        val duration = getString(R.string.offer_detail_duration, quota, planQuotas, cardQuotas)

        // binding expires
        val expires = arguments?.getLong("key_expires_at")
        // key_expires_at holds seconds, multiplied by 1000 into the milliseconds format() expects,
        // so 1,000 s becomes 1,000,000 ms. The !! throws when there are no arguments, and a
        // missing key reads as 0. The pattern gives a 12-hour clock with an AM/PM marker in the
        // device locale.
        val date = SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.getDefault()).format(expires!! * 1000)

        // binding skuInterval
        val skuInterval = arguments?.getString("key_sku_interval")
        arguments?.getInt("key_status")

        // binding status
        val status = arguments?.getInt("key_status")

        // set binding data
        binding0.button.apply {
            // Statuses 1, 2 and 3 match the filters of the active, used and expired lists. Only
            // status 1 enables the button.
            when (status) {
                1 -> {
                    AppUtils.enableView(this)
                    this.text = getString(R.string.offer_detail_redeem)
                    // With no context, getDrawable is skipped and the background is set to null.
                    // The same holds in the branches below.
                    background = this@OfferDetailFragment.context?.getDrawable(R.drawable.shape_rounded_theme_main_button)
                }
                2 -> {
                    AppUtils.disableView(this)
                    this.text = getString(R.string.used)
                    background = this@OfferDetailFragment.context?.getDrawable(R.drawable.shape_rounded_button_dark_gray)
                }
                3 -> {
                    AppUtils.disableView(this)
                    this.text = getString(R.string.expired)
                    background = this@OfferDetailFragment.context?.getDrawable(R.drawable.shape_rounded_button_dark_gray)
                }
                else -> {
                    // Any other status disables the button and leaves its text as the layout set
                    // it.
                    AppUtils.disableView(this)
                    background = this@OfferDetailFragment.context?.getDrawable(R.drawable.shape_rounded_button_dark_gray)
                }
            }
        }

        binding0.apply {
            titleText.text = keyContentTitle
            durationText.text = duration
            expiresText.text = date
        }

        // A tap runs ViewClickLambda kind 16 with the offer id, through a click listener given a
        // 500 ms debounce window.
        AppUtils.setDebouncedClick(binding0.button, 500L) { ViewClickLambda(this, 16, keyOfferId)(it) }
        // Stores the red-dot flag under reddot_ plus the offer id each time listeners are set up,
        // then clears red_dot on the in-memory offer.
        viewModel.repository.setPromotionOfferRedDot("reddot_" + keyOfferId)
        promotionOffer.red_dot = false
    }

}
