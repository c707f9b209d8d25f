/*
 * Plans screen that sorts the shared products into one list per plan level and shows or hides one
 * card per level from those lists and the current subscription. Subscription and product updates
 * arrive through LiveData observers registered in setupViews, and each reruns updatePlanCards, so
 * the cards reflect whichever value changed last. A level button opens a PlansBottomSheetFragment
 * given that level's list, and a pending-purchase observer shows or removes a progress dialog in
 * the child fragment manager.
 */
package app.plans

import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick as setOnDebouncedClickListener
import com.drarano.unify.R
import app.binding.GridMenuBinding
import app.media.AppUtils
import app.ui.base.BaseFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.drarano.uaprepository.model.Type
import com.drarano.unify.model.UiProduct
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.model.isExpired
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.subscription.plans.PlansViewModel

class PlansFragment : BaseFragment<GridMenuBinding>() {
    private val plansViewModel: PlansViewModel by activityViewModels()
    private val sharedViewModel: SharedSubscriptionViewModel by activityViewModels()
    /**
     * Last value from subscriptionLiveData; copied into each bottom sheet when its button is
     * clicked, so a sheet keeps the value it was opened with.
     */
    private var currentSubscription: UiSubscription? = null
    /**
     * When true, the trial card is hidden for expired and active subscriptions; with no
     * subscription it has no effect.
     */
    private var trialShown = false

    /**
     * Per-level lists, cleared and refilled on each products emission; the sheets are handed these
     * same list objects.
     */
    private val trialProducts = ArrayList<UiProduct>()
    private val standardProducts = ArrayList<UiProduct>()
    private val basicProducts = ArrayList<UiProduct>()
    private val premiumProducts = ArrayList<UiProduct>()
    private val proProducts = ArrayList<UiProduct>()
    private val liteProducts = ArrayList<UiProduct>()
    private val proPlusProducts = ArrayList<UiProduct>()


    override fun getStatusBarStyle(): Int {
        return 1
    }

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): GridMenuBinding {
        return GridMenuBinding.inflate(inflater, parent, false)
    }

    override fun onCreateViewHook() {
        sharedViewModel.loadSubscriptionHistory()
    }

    override fun setupViews() {

        sharedViewModel.subscriptionLiveData.observeLiveData(this) { subscription ->
            currentSubscription = subscription
            updatePlanCards()
        }

        // Starting state before any data arrives; updatePlanCards overrides it on the first
        // subscription or products update.
        viewBinding.layoutTrial.setVisibility(View.VISIBLE)
        viewBinding.layoutRedeem.setVisibility(View.VISIBLE)
        viewBinding.layoutBasic.setVisibility(View.VISIBLE)
        viewBinding.layoutPremium.setVisibility(View.VISIBLE)
        viewBinding.layoutPro.setVisibility(View.VISIBLE)

        // After the lists are refilled, this observer recomputes the cards from them.
        sharedViewModel.productsLiveData.observeLiveData(this) { products ->

            trialProducts.clear()
            standardProducts.clear()
            basicProducts.clear()
            premiumProducts.clear()
            proProducts.clear()
            liteProducts.clear()
            proPlusProducts.clear()

            // A null list leaves every level empty, and products whose level has no case here are
            // dropped; with only BASIC and PRO products and no subscription, the lite and pro-plus
            // cards end up hidden.
            products?.forEach { product ->
                when (product.level) {
                    UiSubscription.PlanLevel.FREE_TRAIL -> trialProducts.add(product)
                    UiSubscription.PlanLevel.BASIC -> basicProducts.add(product)
                    UiSubscription.PlanLevel.PREMIUM -> premiumProducts.add(product)
                    UiSubscription.PlanLevel.PRO -> proProducts.add(product)
                    UiSubscription.PlanLevel.LITE -> liteProducts.add(product)
                    UiSubscription.PlanLevel.PRO_PLUS -> proPlusProducts.add(product)
                    else -> {}
                }
            }
            updatePlanCards()
        }

        // A pending purchase shows the progress dialog; anything else dismisses it by tag, if one
        // is showing.
        sharedViewModel.pendingLiveData.observeLiveData(this) { pending ->
                if (pending == true) {
                    // Each true emission creates and shows a new dialog instance.
                    val fragment = ProgressBarDialog()
                    fragment.show(childFragmentManager, ProgressBarDialog.TAG)
                } else {
                    val fragment =
                        childFragmentManager.findFragmentByTag(ProgressBarDialog.TAG) as DialogFragment?
                    fragment?.dismiss()
                }
        }
    }

    override fun setupListeners() = viewBinding.run {

        // Each level button builds a fresh sheet with that level's list and a getPrice that always
        // returns null, so the sheet's formatPrice always uses its currency fallback; all share
        // the tag "plans_bottom_sheet".
        buttonTrial.setOnDebouncedClickListener(500L) {
            val fragment = PlansBottomSheetFragment().apply {
                currentSubscription = this@PlansFragment.currentSubscription
                productList = trialProducts
                getPrice = { null }
            }
            fragment.show(childFragmentManager, "plans_bottom_sheet")
        }
        buttonBasic.setOnDebouncedClickListener(500L) {
            val fragment = PlansBottomSheetFragment().apply {
                currentSubscription = this@PlansFragment.currentSubscription
                productList = basicProducts
                getPrice = { null }
            }
            fragment.show(childFragmentManager, "plans_bottom_sheet")
        }
        buttonPremium.setOnDebouncedClickListener(500L) {
            val fragment = PlansBottomSheetFragment().apply {
                currentSubscription = this@PlansFragment.currentSubscription
                productList = premiumProducts
                getPrice = { null }
            }
            fragment.show(childFragmentManager, "plans_bottom_sheet")
        }
        buttonPro.setOnDebouncedClickListener(500L) {
            val fragment = PlansBottomSheetFragment().apply {
                currentSubscription = this@PlansFragment.currentSubscription
                productList = proProducts
                getPrice = { null }
            }
            fragment.show(childFragmentManager, "plans_bottom_sheet")
        }
        buttonLite.setOnDebouncedClickListener(500L) {
            val fragment = PlansBottomSheetFragment().apply {
                currentSubscription = this@PlansFragment.currentSubscription
                productList = liteProducts
                getPrice = { null }
            }
            fragment.show(childFragmentManager, "plans_bottom_sheet")
        }
        buttonProPlus.setOnDebouncedClickListener(500L) {
            val fragment = PlansBottomSheetFragment().apply {
                currentSubscription = this@PlansFragment.currentSubscription
                productList = proPlusProducts
                getPrice = { null }
            }
            fragment.show(childFragmentManager, "plans_bottom_sheet")
        }
        icon.setOnDebouncedClickListener(500L) {
            // Going through the dispatcher lets any registered back callbacks run before the
            // screen is left.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        text1.text = "${getString(R.string.grid_info)}\n${getString(R.string.terms_of_services)}"
    }


    /**
     * Chooses card visibility for three cases: no subscription, expired subscription and active
     * subscription. Only the active case filters cards by isUpgradeAllowed and hides the redeem
     * card; the other two show the basic, premium and pro cards outright and show redeem whenever
     * they hide the trial card.
     */
    private fun updatePlanCards() {
        val subscription = currentSubscription
        if (subscription == null) {
            viewBinding.run {
                // The trial card needs both trial products and isPremiumFreeTrial(); an empty
                // trialProducts list hides it and shows redeem. Showing the trial card does not
                // hide redeem, which keeps its earlier state.
                if (trialProducts.isNotEmpty() && sharedViewModel.isPremiumFreeTrial()) {
                    layoutTrial.setVisibility(View.VISIBLE)
                } else {
                    layoutTrial.setVisibility(View.GONE)
                    layoutRedeem.setVisibility(View.VISIBLE)
                }
                layoutBasic.setVisibility(View.VISIBLE)
                layoutPremium.setVisibility(View.VISIBLE)
                layoutPro.setVisibility(View.VISIBLE)
                // Lite and pro-plus cards appear only when their lists hold products.
                layoutLite.setVisibility(if (liteProducts.isEmpty()) View.GONE else View.VISIBLE)
                layoutProPlus.setVisibility(if (proPlusProducts.isEmpty()) View.GONE else View.VISIBLE)
            }
        } else if (subscription.isExpired()) {
            viewBinding.run {
                // For an expired subscription, trialShown forces the redeem card in place of the
                // trial card; otherwise this matches the no-subscription case.
                if (trialShown) {
                    layoutTrial.setVisibility(View.GONE)
                    layoutRedeem.setVisibility(View.VISIBLE)
                } else {
                    if (trialProducts.isNotEmpty() && sharedViewModel.isPremiumFreeTrial()) {
                        layoutTrial.setVisibility(View.VISIBLE)
                    } else {
                        layoutTrial.setVisibility(View.GONE)
                        layoutRedeem.setVisibility(View.VISIBLE)
                    }
                }
                layoutBasic.setVisibility(View.VISIBLE)
                layoutPremium.setVisibility(View.VISIBLE)
                layoutPro.setVisibility(View.VISIBLE)
                layoutLite.setVisibility(if (liteProducts.isEmpty()) View.GONE else View.VISIBLE)
                layoutProPlus.setVisibility(if (proPlusProducts.isEmpty()) View.GONE else View.VISIBLE)
            }
        } else {
            viewBinding.run {
                // With planType PAID_PLAIN, showTrialPlan is false and the trial card goes GONE
                // whatever the trial list holds.
                val showTrialPlan = !trialShown && subscription.planType != Type.PAID_PLAIN
                if (showTrialPlan) {
                    if (trialProducts.isNotEmpty() && sharedViewModel.isPremiumFreeTrial()) {
                        updateCardVisibility(layoutTrial, trialProducts)
                    } else {
                        layoutTrial.setVisibility(View.GONE)
                    }
                } else {
                    layoutTrial.setVisibility(View.GONE)
                }
                layoutRedeem.setVisibility(View.GONE)
                updateCardVisibility(layoutBasic, basicProducts)
                updateCardVisibility(layoutPremium, premiumProducts)
                updateCardVisibility(layoutPro, proProducts)
                // With an empty list the lite or pro-plus card is not touched and keeps whatever
                // visibility an earlier update gave it.
                if (liteProducts.isNotEmpty()) updateCardVisibility(layoutLite, liteProducts)
                if (proPlusProducts.isNotEmpty()) updateCardVisibility(layoutProPlus, proPlusProducts)
            }
        }
    }

    // Shows the card only if at least one of its products can be chosen with the current subscription.
    private fun updateCardVisibility(card: ViewGroup, list: List<UiProduct>) {
        // any is false for an empty list, so an empty level is hidden; with products A and B where
        // only B is allowed, the card shows.
        val anyVisible = list.any { product ->
            AppUtils.isUpgradeAllowed(product, currentSubscription)
        }
        card.setVisibility(if (anyVisible) View.VISIBLE else View.GONE)
    }
}

// fragment_plans' cards and their buttons by level, numbered as PlansActionHandler fills them.
private val GridMenuBinding.layoutTrial get() = card7
private val GridMenuBinding.layoutRedeem get() = card2
private val GridMenuBinding.layoutBasic get() = card1
private val GridMenuBinding.layoutPremium get() = card4
private val GridMenuBinding.layoutPro get() = card5
private val GridMenuBinding.layoutLite get() = card3
private val GridMenuBinding.layoutProPlus get() = card6
/**
 * Each button shares its level card's index, e.g. buttonTrial is button7 and layoutTrial is card7.
 */
private val GridMenuBinding.buttonTrial get() = button7
private val GridMenuBinding.buttonRedeem get() = button2
private val GridMenuBinding.buttonBasic get() = button1
private val GridMenuBinding.buttonPremium get() = button4
private val GridMenuBinding.buttonPro get() = button5
private val GridMenuBinding.buttonLite get() = button3
private val GridMenuBinding.buttonProPlus get() = button6
