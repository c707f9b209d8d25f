/*
 * Re-runs the detail view model's subscription service with the latest subscription and device
 * list held by the shared view models. All three branches make the same call, so mode does not
 * change what happens.
 */
package app.automation4

import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription

class DetailRefreshAction(private val fragment:app.automation4.AutomationDetailFragment, private val mode:Int) : () -> Unit
{
  override fun invoke() {
    when(mode){
      0-> {
        // Both casts accept null, so a LiveData that has no value yet passes null to the service;
        // a value of any other type throws ClassCastException.
        fragment.detailViewModel.subscriptionService.invoke(fragment.sharedSubscriptionViewModel.subscriptionLiveData.value as UiSubscription?, fragment.sharedDeviceViewModel.devicesLiveData.value as List<UiDevice>?)
      }
      1-> {
        fragment.detailViewModel.subscriptionService.invoke(fragment.sharedSubscriptionViewModel.subscriptionLiveData.value as UiSubscription?, fragment.sharedDeviceViewModel.devicesLiveData.value as List<UiDevice>?)
      }

      else-> {
        fragment.detailViewModel.subscriptionService.invoke(fragment.sharedSubscriptionViewModel.subscriptionLiveData.value as UiSubscription?, fragment.sharedDeviceViewModel.devicesLiveData.value as List<UiDevice>?)
      }

    }

  }
}
