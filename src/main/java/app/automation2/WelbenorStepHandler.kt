/*
 * Maps RxJava stream steps onto SharedWelbenorViewModel, with one integer type code per instance
 * choosing the behaviour. apply acts as a mapping step. It posts a subscription, turns the view
 * model's editSettings into a settings request, fetches the latest subscription, or maps a
 * subscription. accept is the final step and writes either a success value with its flag or an
 * error into lastError. Any code not listed in accept falls into its else branch, which expects a
 * Throwable.
 */
package app.automation2

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

import app.media.RetryWithDelay2
import com.drarano.uaprepository.Optional
import com.drarano.uaprepository.getLatestWelbenorSubscription
import com.drarano.uaprepository.model.WelbenorAlarmInfo
import com.drarano.uaprepository.model.WelbenorAlarmType
import com.drarano.uaprepository.model.WelbenorDeviceNotExisted
import com.drarano.uaprepository.model.WelbenorSendAlarmFailed
import com.drarano.uaprepository.model.WelbenorSettings
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.model.StripePreviewResponse
import com.drarano.uaprepository.model.Subscription
import com.drarano.uaprepository.setWelbenorSettings
import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiWelbenorSettings
import com.drarano.unify.ui.activity.SharedWelbenorViewModel

// Rx callbacks of SharedWelbenorViewModel, selected by [type].
class WelbenorStepHandler(val viewModel: SharedWelbenorViewModel, val type: Int) : Consumer<Any>, Function<Any, Any> {
    override fun apply(s: Any): Any {
        return when (type) {
            // Posts the mapped subscription as a side effect and passes the original Optional on
            // unchanged, wrapped in a one-item Flowable.
            1 -> {
                val optional = s as Optional<Subscription>
                viewModel.subscription.postValue(SharedWelbenorViewModel.mapSubscription(optional.data as Subscription?).data)
                Flowable.just(optional)
            }
            // Copies the address and contact fields of editSettings into one Location with id 1
            // and the label Home, then sends it with the pin from editSettings.
            2 -> {
                val settings = viewModel.editSettings
                val address = WelbenorSettings.Location.Address(
                    settings.line1,
                    settings.line2,
                    settings.city,
                    settings.state,
                    settings.zip,
                    settings.country
                )
                val list = arrayListOf(
                    WelbenorSettings.Location(
                        1,
                        "Home",
                        settings.firstName,
                        settings.lastName,
                        settings.phone,
                        address,
                        emptyList(),
                        true
                    )
                )
                val settings1 = WelbenorSettings(settings.pin, list)
                viewModel.openApi.setWelbenorSettings(settings1)
            }
            // Ignores s and returns the openApi request result.
            17 -> viewModel.openApi.getLatestWelbenorSubscription()
            else -> {
                // Returns the whole mapSubscription result, whereas type 1 and accept types 13 and
                // 26 take only its data.
                val optional = s as Optional<Subscription>
                SharedWelbenorViewModel.mapSubscription(optional.data as Subscription?)
            }
        }
    }

    override fun accept(t: Any) {
        when (type) {
            // alarmHistory keeps every entry, while filteredAlarmHistory drops entries whose
            // alarm_type equals WaterLeak.value; for example, three alarms with one water leak
            // give lists of three and two.
            0 -> viewModel.run {
                val list = t as List<WelbenorAlarmInfo>
                alarmHistory.setValue(list)
                filteredAlarmHistory.setValue(list.filter { it.alarm_type != WelbenorAlarmType.WaterLeak.value })
            }
            3 -> viewModel.run {
                welbenorSettings.setValue(t as UiWelbenorSettings)
                isSettingsLoaded.setValue(true)
            }
            // When loading fails, isSettingsLoaded becomes false, then the error is logged and
            // published.
            4 -> viewModel.run {
                val e = t as Throwable
                isSettingsLoaded.setValue(false)
                e.log()
                lastError.setValue(e)
            }
            5, 15 -> viewModel.run {
                welbenorSettings.setValue(t as UiWelbenorSettings)
            }
            // These codes publish the error without logging it, unlike 4, 14, 27 and the else
            // branch.
            6, 8, 9, 16, 19, 20, 22 -> viewModel.run {
                lastError.setValue(t as Throwable)
            }
            // isSettingsUpdated is a plain property, assigned directly rather than through
            // setValue.
            7, 18, 21 -> viewModel.run {
                welbenorSettings.setValue(t as UiWelbenorSettings)
                isSettingsUpdated = true
            }
            10 -> viewModel.run {
                val e = t as Throwable
                val event = lastError
                // Only server code 18 means the device is missing. Any other failure, including a
                // non-OpenApiException, becomes WelbenorSendAlarmFailed, and the original error
                // is not logged.
                if (e is OpenApiException && e.serverCode == 18) {
                    event.setValue(WelbenorDeviceNotExisted())
                } else {
                    event.setValue(WelbenorSendAlarmFailed())
                }
            }
            // The subscription is set before subscriptionUpdated, so it already holds the new
            // value when the flag changes; type 26 follows the same order with
            // subscriptionVerified.
            13 -> viewModel.run {
                subscription.setValue(SharedWelbenorViewModel.mapSubscription((t as Optional<Subscription>).data).data)
                subscriptionUpdated.setValue(true)
            }
            14 -> viewModel.run {
                val e = t as Throwable
                e.log()
                lastError.setValue(e)
                subscriptionUpdated.setValue(false)
            }
            26 -> viewModel.run {
                subscription.setValue(SharedWelbenorViewModel.mapSubscription((t as Optional<Subscription>).data).data)
                subscriptionVerified.setValue(true)
            }
            27 -> viewModel.run {
                val e = t as Throwable
                e.log()
                lastError.setValue(e)
                subscriptionVerified.setValue(false)
            }
            // The preview response is stored before isPreviewLoaded turns true.
            28 -> viewModel.run {
                stripePreview.setValue(t as StripePreviewResponse)
                isPreviewLoaded.setValue(true)
            }
            else -> viewModel.run {
                // Every type not listed above lands here and must receive a Throwable; it also
                // clears isPreviewLoaded, whichever step failed.
                val e = t as Throwable
                e.log()
                isPreviewLoaded.setValue(false)
                lastError.setValue(e)
            }
        }
    }
}
