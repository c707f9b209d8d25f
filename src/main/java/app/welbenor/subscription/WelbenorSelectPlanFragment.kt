/*
 * Shows up to two monthly plans, professional and self monitoring, as cards, and passes the chosen
 * plan on. The product observer decides which cards are visible and fills their rows. A card tap
 * sets planViewModel.selectedPlan. Its observer highlights that card, enables the button and
 * writes the matching service into the activity-scoped SharedWelbenorViewModel. The button then
 * calls onPlanSelected, first asking for confirmation for the professional plan unless the current
 * subscription is already an active video monitoring plan.
 */
package app.welbenor.subscription

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.binding.ItemRowBinding
import app.binding.PanelBinding
import app.common.ViewProvider
import app.media.AppUtils
import app.ui.base.BaseFragment
import com.drarano.uaprepository.model.StripeService
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorSelectPlanViewModel
import com.google.android.material.card.MaterialCardView

class WelbenorSelectPlanFragment :
    BaseFragment<PanelBinding>() {

    private val sharedViewModel by viewModels<SharedWelbenorViewModel>({ requireActivity() })
    private val subscriptionViewModel by viewModels<SharedSubscriptionViewModel>({ requireActivity() })
    /**
     * No owner is given, so this view model belongs to the fragment, not the activity, and is not
     * shared with other screens.
     */
    private val planViewModel by viewModels<WelbenorSelectPlanViewModel>()

    // Looks up a view the layout must contain; a missing one is reported by its resource name
    private fun <T : View> View.findRequiredView(id: Int): T =
        findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(this.resources.getResourceName(id)))

    override fun createViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): PanelBinding {
        val rootView = inflater.inflate(
            R.layout.fragment_select_plan, container, false
        )
        val buttonWelbenor = rootView.findRequiredView<Button>(R.id.buttonNext)
        val imageHeader = rootView.findRequiredView<View>(R.id.imageHeader)
        val imageSeparator = rootView.findRequiredView<View>(R.id.imageSeparator)
        val image = rootView.findRequiredView<ImageView>(R.id.image)
        val imageLogo = rootView.findRequiredView<ImageView>(R.id.icon)
        val containerItem1 = rootView.findRequiredView<View>(R.id.containerItem1)
        // Binds the row views inside each container, so both containers must hold the
        // ItemRowBinding views.
        val item1 = ItemRowBinding.bind(containerItem1)
        val containerItem2 = rootView.findRequiredView<View>(R.id.containerItem2)
        val item2 = ItemRowBinding.bind(containerItem2)
        val card1 = rootView.findRequiredView<MaterialCardView>(R.id.card1)
        val card2 = rootView.findRequiredView<MaterialCardView>(R.id.card2)
        val layoutIntro = rootView.findRequiredView<RelativeLayout>(R.id.layoutIntro)
        val textLabel1 = rootView.findRequiredView<TextView>(R.id.textLabel1)
        val text1 = rootView.findRequiredView<TextView>(R.id.text1)
        val textLabel2 = rootView.findRequiredView<TextView>(R.id.textLabel2)
        val text2 = rootView.findRequiredView<TextView>(R.id.text2)
        val textRequired = rootView.findRequiredView<TextView>(R.id.textRequired)
        // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
        return PanelBinding(
            rootView as ConstraintLayout,
            buttonWelbenor,
            imageLogo,
            item1,
            item2,
            card1,
            card2,
            text1,
            text2
        )
    }

    override fun onCreateViewHook() {
        // Called on the activity-scoped view model, so its refreshed state is shared with other
        // fragments of the activity.
        sharedViewModel.refresh()
    }

    override fun setupViews() {
        AppUtils.observeLiveData(sharedViewModel.productsLiveData, this, { products ->
            with(viewBinding) {
                // Both cards are hidden on every emission, so a plan missing from a later list
                // loses its card, and a null list hides both.
                card1.setVisibility(View.GONE)
                card2.setVisibility(View.GONE)
                // Only single-month products pass: interval "MON" with multiplier 1 is kept, while
                // "MON" with multiplier 12 is dropped.
                products.orEmpty().filter { product ->
                    product.interval == "MON" && product.intervalMultiplier == 1
                }.forEach { product ->
                    when (product.code) {
                        StripeService.WELBENOR_PROFESSIONAL_MONITOR.code -> {
                            card1.setVisibility(View.VISIBLE)
                            with(item1) {
                                image.setImageResource(R.drawable.ic_dragon_nest)
                                textTitle.setText(getString(R.string.plan_professional))
                                textSupportDevice.setText(getString(R.string.plan_professional_support_device))
                                // The product's maxDeviceCount fills the format argument of the
                                // camera limit string.
                                textCameraLimit.setText(getString(R.string.plan_limit_camera_device, product.maxDeviceCount))
                                textIntro.setText(getString(R.string.plan_professional_intro))
                                // With currency "USD" and value 9.99, the escaped dollar sign
                                // yields "USD $9.99".
                                val price = "${product.price.currency} $${product.price.value}"
                                text1.setText(price)
                            }
                        }
                        StripeService.WELBENOR_SELF_MONITOR.code -> {
                            card2.setVisibility(View.VISIBLE)
                            with(item2) {
                                image.setImageResource(R.drawable.ic_self)
                                textTitle.setText(getString(R.string.plan_self))
                                textSupportDevice.setText(getString(R.string.plan_self_support_device))
                                textCameraLimit.setText(getString(R.string.plan_limit_camera_device, product.maxDeviceCount))
                                textIntro.setText(getString(R.string.plan_self_intro))
                                val price = "${product.price.currency} $${product.price.value}"
                                text2.setText(price)
                            }
                        }
                    }
                }
            }
        })

        AppUtils.observeLiveData(subscriptionViewModel.subscriptionLiveData, this, { subscription ->
            viewBinding.item1.let {
                // Only the professional row has this requirement label toggled.
                val textRequired = it.textRequired
                // The label is hidden only for an active subscription that supports video
                // monitoring. A null or inactive subscription shows it.
                if (subscription?.isActive() == true && subscription.isSupportVideoMonitoringPlan()) {
                    AppUtils.hideView(textRequired)
                } else {
                    AppUtils.showView(textRequired)
                }
            }
        })

        AppUtils.observeLiveData(planViewModel.selectedPlan, this, { selectedPlan ->
            with(viewBinding) {
                // The button is only enabled here, never disabled again; it starts disabled in
                // setupListeners.
                if (selectedPlan != null) AppUtils.enableView(button)
                when (selectedPlan) {
                    PlanType.Professional -> {
                        card1.setCardForegroundColor(
                            ColorStateList.valueOf(
                                AppUtils.getColorCompat(
                                    R.color.teal_200,
                                    this@WelbenorSelectPlanFragment
                                )
                            )
                        )
                        // The other card's highlight is cleared so that only the chosen card is
                        // tinted.
                        card2.setCardForegroundColor(null)
                        card2.invalidate()

                        // Stored on the activity-scoped view model, so later screens read this
                        // choice as the selected service.
                        sharedViewModel.selectedService = StripeService.WELBENOR_PROFESSIONAL_MONITOR
                    }
                    PlanType.Self -> {
                        card2.setCardForegroundColor(
                            ColorStateList.valueOf(
                                AppUtils.getColorCompat(
                                    R.color.teal_200,
                                    this@WelbenorSelectPlanFragment
                                )
                            )
                        )
                        card1.setCardForegroundColor(null)
                        card1.invalidate()

                        sharedViewModel.selectedService = StripeService.WELBENOR_SELF_MONITOR
                    }
                    else -> {}
                }
            }
        })
    }

    override fun setupListeners() {

        with(viewBinding) {
            // Tapping a card expands its own intro, collapses the other card's intro to two lines
            // with its "more" view shown, and then sets the plan, which runs the selectedPlan
            // observer.
            AppUtils.setDebouncedClick(card1, 500L) {
                val textIntro = item1.textIntro
                val textMore = item1.textMore
                val textIntro1 = item2.textIntro
                val textMore1 = item2.textMore
                textIntro.maxLines = Int.MAX_VALUE
                AppUtils.hideView(textMore)

                textIntro1.maxLines = 2
                AppUtils.showView(textMore1)
                planViewModel.selectedPlan.setValue(PlanType.Professional)
            }
            AppUtils.setDebouncedClick(card2, 500L) {
                val textIntro = item1.textIntro
                val textMore = item1.textMore
                val textIntro1 = item2.textIntro
                val textMore1 = item2.textMore
                textIntro.maxLines = 2
                AppUtils.showView(textMore)

                textIntro1.maxLines = Int.MAX_VALUE
                AppUtils.hideView(textMore1)
                planViewModel.selectedPlan.setValue(PlanType.Self)
            }
            // Disabled until the selectedPlan observer sees a non-null plan.
            AppUtils.disableView(button)
            AppUtils.setDebouncedClick(button, 500L) {
                when (planViewModel.selectedPlan.value) {
                    PlanType.Professional -> {
                        val subscription = subscriptionViewModel.subscriptionLiveData.value
                        // An existing active video monitoring subscription skips the upgrade
                        // dialog and proceeds at once.
                        if (subscription?.isActive() == true && subscription.isSupportVideoMonitoringPlan()) {
                            planViewModel.onPlanSelected.invoke()
                            return@setDebouncedClick
                        } else {
                            // Otherwise the user must confirm, and only the positive button calls
                            // onPlanSelected.
                            dialogController.showDialog(
                                DialogCondition(
                                    title = getString(R.string.dialog_title_existing_subscription),
                                    message = getString(R.string.dialog_description_upgrade_subscription),
                                    right = PositiveButton({ planViewModel.onPlanSelected.invoke() }, getString(R.string.btn_continue)),
                                    left = NeutralButton(getString(R.string.pop_btn_cancel))
                                )
                            )
                        }
                    }
                    // The self plan proceeds without checking the current subscription.
                    PlanType.Self -> {
                        planViewModel.onPlanSelected.invoke()
                    }
                    else -> {}
                }
            }
            // The icon asks for confirmation before leaving; confirming calls planPricing with
            // false.
            AppUtils.setDebouncedClick(icon, 500L) {
                dialogController.showDialog(
                    DialogCondition(
                        title = getString(R.string.dialog_title_leave_select_plan),
                        message = getString(R.string.dialog_description_leave_select_plan),
                        right = PositiveButton({ planViewModel.planPricing.invoke(false) }, getString(R.string.nav_right_leave)),
                        left = NeutralButton(getString(R.string.pop_btn_cancel))
                    )
                )

            }
        }
    }
}
