/*
 * Runs one of several behaviours, chosen by the case id fixed at construction, whenever it is
 * called with a value. Cases 0 to 2 take live data values and update views. Cases 3 to 7 forward
 * clicks to sources on the fragment-scoped view model. Any other id clears the subscription
 * through the API and then reloads the settings. The handler keeps no state besides the id and the
 * fragment, and it reaches every view and view model through that fragment.
 */
package welbenor.ui

import app.media.AppUtils
import com.drarano.uaprepository.clearWelbenorSubscription
import com.drarano.uaprepository.model.StripeService
import com.drarano.unify.R
import com.drarano.unify.model.UiWelbenorSettings
import com.drarano.unify.model.UiSubscriptionWelbenor
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The class implements a function type, so one instance can serve both as a live data observer and
 * as a click callback. Cases 3 and above ignore the argument.
 */
class WelbenorSettingsHandler(
    private val caseId: Int,
    private val fragment: WelbenorSettingsFragment
) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        when (caseId) {
            0 -> {
                // The cast to a nullable type lets null through, and null then skips every update.
                // A value of any other type would throw.
                val data = it as UiSubscriptionWelbenor?
                with(fragment.viewBinding) {
                    // The plan code chooses the title. For self-monitor, the self-monitor layout
                    // is hidden. For the professional plan, the layout is shown only when the
                    // shared subscription is missing, inactive or lacks video-monitoring support;
                    // otherwise its visibility is left unchanged. Any other plan code changes
                    // nothing.
                    data?.also { sub ->
                        if (sub.planCode == StripeService.WELBENOR_SELF_MONITOR.code) {
                            planTitle.text = fragment.getString(R.string.welbenor_tile_monitoring_self)
                            AppUtils.hideView(selfMonitorLayout)
                        } else if (sub.planCode == StripeService.WELBENOR_PROFESSIONAL_MONITOR.code) {
                            planTitle.text = fragment.getString(R.string.welbenor_tile_monitoring_title)
                            val subscription = fragment.sharedSubscriptionViewModel.subscriptionLiveData.value
                            if (subscription == null || !subscription.isActive() || !subscription.isSupportVideoMonitoringPlan()) {
                                AppUtils.showView(selfMonitorLayout)
                            }
                        }
                    }
                }
            }

            1 -> {
                val data = it as UiWelbenorSettings?
                with(fragment.viewBinding) {
                    // Only the location with the smallest idx is shown: idx values 3, 1 and 2
                    // select the one with idx 1. An empty list leaves every text view as it was.
                    data?.also { settings ->
                        settings.locations.minByOrNull { location -> location.idx }?.also { location ->
                            locationName.text = location.name
                            ownerName.text = "${location.firstName} ${location.lastName}"
                            phoneNumber.text = location.displayPhoneNumber
                            address.text = location.address.toString()
                            // The count is the size of that location's device list, formatted into
                            // the string resource.
                            deviceCount.text = fragment.getFormattedString(R.string.welbenor_tile_locations_device_count, location.devices.size)
                        }
                    }
                }
            }

            2 -> {
                // Only emptiness matters, so the element type is never checked. Null leaves the
                // container's visibility unchanged.
                val data = it as List<*>?
                with(fragment.viewBinding) {
                    data?.also {
                        if (it.isNotEmpty()) {
                            AppUtils.showView(locationsContainer)
                        } else {
                            AppUtils.hideView(locationsContainer)
                        }
                    }
                }

            }

            3 -> {
                fragment.welbenorSettingsViewModel.settingsSource.invoke()
            }

            4 -> {
                fragment.welbenorSettingsViewModel.statusSource.invoke(1)
            }

            5 -> {
                fragment.welbenorSettingsViewModel.enableSource.invoke()
            }

            6 -> {
                fragment.welbenorSettingsViewModel.disableSource.invoke()
            }

            7 -> {
                // Both values are read at click time and may be null if the shared view models
                // hold no value yet. They are passed on as they are.
                val subscription = fragment.sharedSubscriptionViewModel.subscriptionLiveData.value
                val device = fragment.sharedDeviceViewModel.deviceListLiveData.value
                fragment.welbenorSettingsViewModel.navigationSource.invoke(subscription, device)
            }

            else -> {
                val model = fragment.welbenorViewModel
                // doOnComplete runs before the subscribe callback. So subscription is
                // posted null, from the io thread, before loadSettings runs on the main thread. On
                // error the failure is printed and shown to the user, and the settings are reloaded.
                val observer = model.openApi.clearWelbenorSubscription()
                    .doOnComplete { model.subscription.postValue(null) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ model.loadSettings() }, { error ->
                        error.printStackTrace()
                        fragment.showError(error)
                        model.loadSettings()
                    })
                // Adding the subscription to the view model's disposables makes it disposed
                // together with the rest of that container.
                model.disposables.add(observer)
            }
        }

    }
}
