/*
 * A plan picker that shows one monthly plan card for the service chosen in the shared Welbenor
 * view model. It confirms the choice, updates to it, or fetches a Stripe URL for it. Plan data
 * comes from activity-scoped view models filled elsewhere, and the Stripe request result is passed
 * back into the shared model. The progress entry added before the request is removed here only
 * when selectedPlanLiveData emits.
 */
package app.welbenor.subscription

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.drarano.uaprepository.getStripeUrl
import com.drarano.uaprepository.model.StripeService
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorConfirmPlanViewModel
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.SettingsPage
import app.binding.CardBinding2
import app.binding.WelbenorPlanCardBinding
import app.media.AppUtils
import app.ui.base.BaseFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Each redraw writes to a single plan card; this screen has no list of plans.
 */
class WelbenorPlanPickerFragment : BaseFragment<CardBinding2>() {
  /**
   * Scoped to the fragment, while the two shared models are scoped to the activity.
   */
  private val confirmPlanViewModel: WelbenorConfirmPlanViewModel by viewModels()

  val sharedWelbenorViewModel: SharedWelbenorViewModel by activityViewModels()

  private val sharedSubscriptionViewModel: SharedSubscriptionViewModel by activityViewModels()

  override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): CardBinding2 {
    return CardBinding2.inflate(inflater, container, false)
  }

  /**
   * This screen triggers no load and relies on products already held by the shared view model.
   */
  override fun onViewReady() {}

  override fun setupViews() {
    AppUtils.observeLiveData(sharedWelbenorViewModel.productsLiveData, this) { plans ->
      viewBinding.apply {
        // Only monthly plans with a multiplier of 1 for the selected service pass the filter. If
        // several pass, each overwrites the same card, so the last one wins.
        plans.orEmpty().filter { plan ->
          plan.code == sharedWelbenorViewModel.selectedService.code &&
            plan.interval == "MON" &&
            plan.intervalMultiplier == 1
        }
          .forEach { plan ->
            layoutContentPlan.apply {
              // The four extra text views are hidden on every redraw, whichever plan is shown.
              AppUtils.hideView(textSupportDevice)
              AppUtils.hideView(textCameraLimit)
              AppUtils.hideView(textIntro)
              AppUtils.hideView(textMore)
              when (plan.code) {
                StripeService.WELBENOR_PROFESSIONAL_MONITOR.code -> {
                  image.setImageResource(R.drawable.ic_item_plan_two)
                  textTitle.text = getString(R.string.welbenor_professional_monitor_title)
                  // For example, currency "USD" and value 19.99 render as "USD $19.99".
                  textBody.text = "${plan.price.currency} $${plan.price.value}"
                  textFooter.text = getString(R.string.footer_welbenor_professional_monitor)
                  textListCameras.text = getString(
                    R.string.number_of_cameras_limit,
                    plan.maxDeviceCount
                  )
                  textPlusCameras.text =
                    getString(R.string.footer2_welbenor_professional_monitor)
                }

                StripeService.WELBENOR_SELF_MONITOR.code -> {
                  image.setImageResource(R.drawable.ic_item_plan_one)
                  textTitle.text = getString(R.string.welbenor_self_monitor_title)
                  textBody.text = "${plan.price.currency} $${plan.price.value}"
                  textFooter.text = getString(R.string.footer_welbenor_self_monitor)
                  textListCameras.text = getString(
                    R.string.number_of_cameras_limit,
                    plan.maxDeviceCount
                  )
                  textPlusCameras.text = getString(R.string.footer2_welbenor_self_monitor)
                }

                else -> Unit
              }
            }
          }
      }
    }

    // The "required" note is updated only when professional is the selected service. Otherwise it
    // keeps its layout default.
    AppUtils.observeLiveData(sharedSubscriptionViewModel.subscriptionLiveData, this) { subscription ->
      if (sharedWelbenorViewModel.selectedService == StripeService.WELBENOR_PROFESSIONAL_MONITOR) {
        viewBinding.layoutContentPlan.textRequired.apply {
          // It is hidden only for an active subscription that supports video monitoring, and shown
          // when the subscription is null.
          if (subscription?.isActive() == true && subscription.isSupportVideoMonitoringPlan()) {
            AppUtils.hideView(this)
          } else {
            AppUtils.showView(this)
          }
        }
      }
    }

    AppUtils.observeLiveData(sharedWelbenorViewModel.selectedPlanLiveData, this) { plan ->
      progressController.removePendingLink(SettingsPage.Welbenor)
      confirmPlanViewModel.onPlanSelected(plan)
    }
  }

  override fun setupListeners() {
    viewBinding.apply {
      AppUtils.setDebouncedClick(leftIcon, 500L) {
        // The left icon confirms the plan with no dialog.
        confirmPlanViewModel.onConfirmPlan()
      }

      // The right icon asks for confirmation first. Only the positive button calls the shared
      // model; cancel has no action.
      AppUtils.setDebouncedClick(rightIcon, 500L) {
        val updatePlanDialog =
          DialogCondition(
            title = getString(R.string.update_plan),
            message = getString(R.string.are_you_sure_you_wish_to_update_your_plan),
            right =
              PositiveButton(
                label = getString(R.string.nav_right_leave),
                action = {
                  sharedWelbenorViewModel.onConfirmChangedPlanClicked()
                }
              ),
            left =
              NeutralButton(
                label = getString(R.string.pop_btn_cancel)
              )
          )
        (dialogHost as MainActivity).showDialog(updatePlanDialog)
      }

      AppUtils.setDebouncedClick(actionButton, 500L) {
        // The progress entry is added before the request starts, so it is in place even if the
        // response comes back quickly.
        progressController.addLinkType(SettingsPage.Welbenor)
        sharedWelbenorViewModel.apply {
          // Requests the Stripe URL for the selected plan; the subscription is kept for later disposal
          val stripeUrlRequest = openApi.getStripeUrl(selectedService.code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
          // Success and failure both go back to the shared view model on the main thread.
          val observer = stripeUrlRequest.subscribe(
            { response -> onStripeUrlLoaded(response) },
            { error -> onStripeUrlFailed(error) }
          )
          // The subscription is held in the shared view model's container, not in one owned by
          // this fragment.
          disposables.add(observer)
        }
      }
    }
  }
}

/** The plan card that the picker's layout includes as layout_content_plan. */
private val CardBinding2.layoutContentPlan: WelbenorPlanCardBinding
  get() = WelbenorPlanCardBinding.bind(rootLayout.findViewById(R.id.layout_content_plan))
