/*
 * A screen that shows the current Welbenor plan and lets the user change it, view its cancel page
 * or open plan info. It asks the shared Welbenor view model to load, then observes its
 * subscription and product lists. It also observes the shared subscription view model and this
 * screen's change-plan view model. Each observer redraws only its own part of the current-plan
 * card.
 */
package app.welbenor.subscription

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.drarano.uaprepository.model.StripeService
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorChangePlanViewModel
import app.automation2.SettingsPage
import app.binding.AdvancedPlanBinding
import app.media.AppUtils
import app.ui.base.BaseFragment
import app.navigation.WelbenorCoordinator
import org.koin.android.ext.android.get
import app.navigator.FragmentHelper

/**
 * Shows the current Welbenor plan and starts a plan change. Plan and subscription data come from
 * activity-scoped view models that other screens also use.
 */
class WelbenorChangePlanFragment : BaseFragment<AdvancedPlanBinding>() {
  /**
   * Scoped to this fragment, so its pending-plan state is not shared with other screens.
   */
  val changePlanViewModel: WelbenorChangePlanViewModel by viewModels()

  /**
   * Scoped to the activity, so subscription, products and results loaded here are the same
   * instances other screens read.
   */
  val sharedWelbenorViewModel: SharedWelbenorViewModel by activityViewModels()

  private val sharedSubscriptionViewModel: SharedSubscriptionViewModel by activityViewModels()

  /**
   * Passing false lets the fragment attach the root itself.
   */
  override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): AdvancedPlanBinding {
    return AdvancedPlanBinding.inflate(inflater, container, false)
  }

  override fun onViewReady() {
    // Loading starts here; the observers in setupViews redraw the card when the data arrives.
    sharedWelbenorViewModel.load()
  }

  override fun setupViews() {
    // A null subscription leaves the card as it was.
    AppUtils.observeLiveData(sharedWelbenorViewModel.subscription, this) { subscription ->
      subscription?.let { welbenor ->
        viewBinding.layoutCurrentPlan.apply {
          // Every plan code other than self monitor, including an unknown one, is drawn as
          // professional.
          if (welbenor.planCode == StripeService.WELBENOR_SELF_MONITOR.code) {
            image.setImageResource(R.drawable.ic_item_plan_one)
            textTitle.text = getString(R.string.welbenor_self_monitor_title)
          } else {
            image.setImageResource(R.drawable.ic_item_plan_two)
            textTitle.text = getString(R.string.welbenor_professional_monitor_title)
          }
        }
      }
    }

    // The camera limit refreshes only when products change. If the subscription arrives later, the
    // limit is not recomputed for it.
    AppUtils.observeLiveData(sharedWelbenorViewModel.productsLiveData, this) { plans ->
      plans?.find { it.code == sharedWelbenorViewModel.subscription.value?.planCode }?.let { plan ->
        viewBinding.layoutCurrentPlan.textCameraLimit.text =
          getString(R.string.number_of_cameras_limit, plan.maxDeviceCount)
      }
    }

    // The "required" note is hidden only for an active subscription that supports video
    // monitoring. A null subscription shows it.
    AppUtils.observeLiveData(sharedSubscriptionViewModel.subscriptionLiveData, this) { subscription ->
      viewBinding.layoutCurrentPlan.textRequired.apply {
        if (subscription?.isActive() == true && subscription.isSupportVideoMonitoringPlan()) {
          AppUtils.hideView(this)
        } else {
          AppUtils.showView(this)
        }
      }
    }

    AppUtils.observeLiveData(changePlanViewModel.pendingPlan, this) { pendingPlan ->
      viewBinding.apply {
        // A null or empty pending plan shows the change button and hides the pending banner.
        if (pendingPlan?.isNotEmpty() == true) {
          AppUtils.hideView(buttonChangePlan)
          AppUtils.showView(layoutPlanPending)
          // When a pending plan exists, its text is shown and the change button is hidden, so no
          // second change can start.
          textPlanPending.text = pendingPlan
        } else {
          AppUtils.showView(buttonChangePlan)
          AppUtils.hideView(layoutPlanPending)
        }
      }
    }

    AppUtils.observeLiveData(sharedWelbenorViewModel.resultLiveData, this) {
      // Every result, success or not, clears the pending Welbenor progress entry.
      progressController.removePendingLink(SettingsPage.Welbenor)
    }
  }

  override fun setupListeners() {
    viewBinding.apply {
      // Taps within 500 ms are ignored. The shared model is notified before this screen's model.
      AppUtils.setDebouncedClick(buttonChangePlan, 500L) {
        sharedWelbenorViewModel.onChangedPlanClicked()
        changePlanViewModel.onPlanChanged()
      }

      // The current plan, picked: its cancel page.
      AppUtils.setDebouncedClick(layoutCurrentPlan.root, 500L) {
        changePlanViewModel.onPlanSelected()
      }

      AppUtils.disableView(linePlan)
      AppUtils.setDebouncedClick(linePlan, 500L) {
        // Tapping the plan line goes back one screen.
        presenter.navigateBack()
      }

      AppUtils.setDebouncedClick(titleToolbar, 500L) {
        // The navigator comes from Koin at tap time, not when the fragment is created.
        FragmentHelper.addFragment(get<WelbenorCoordinator>().navigator, PlanInfoFragment(), true)
      }
    }
  }
}
