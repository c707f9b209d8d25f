/*
 * Connects RxJava callbacks to SharedWelbenorViewModel, with the integer type code passed in
 * choosing what each instance does. apply ignores its argument and sends a fresh WelbenorSettings
 * through the view model's openApi. accept writes a result or an error into the view model's
 * observable fields.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

import com.drarano.uaprepository.Optional
import com.drarano.uaprepository.model.WelbenorSettings
import com.drarano.uaprepository.model.StripeResponse
import com.drarano.uaprepository.model.Subscription
import com.drarano.uaprepository.setWelbenorSettings
import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiWelbenorSettings
import com.drarano.unify.ui.activity.SharedWelbenorViewModel

// Rx callbacks of SharedWelbenorViewModel, selected by [type].
class WelbenorResponseHandler(val viewModel: SharedWelbenorViewModel, val type: Int) : Consumer<Any>, Function<Any, Any> {
    /**
     * Returns whatever setWelbenorSettings returns, so the caller gets the request result; s is
     * never read.
     */
    override fun apply(s: Any): Any {
        val settings = WelbenorSettings("0000")
        return viewModel.openApi.setWelbenorSettings(settings)
    }

    override fun accept(t: Any) {
        // Each branch casts t unchecked, so a value of the wrong kind for the type throws
        // ClassCastException.
        when (type) {
            4 -> viewModel.run {
                subscription.setValue(SharedWelbenorViewModel.mapSubscription((t as Optional<Subscription>).data).data)
                subscriptionRefreshed.setValue(true)
            }
            5 -> viewModel.run {
                welbenorSettings.setValue(t as UiWelbenorSettings)
                isSettingsUpdated = true
            }
            6 -> viewModel.run {
                lastError.setValue(t as Throwable)
            }
            // Type 7 clears subscriptionRefreshed, the flag that type 4 sets to true on success.
            7 -> viewModel.run {
                val e = t as Throwable
                e.log()
                lastError.setValue(e)
                subscriptionRefreshed.setValue(false)
            }
            else -> viewModel.run {
                val e = t as Throwable
                e.log()
                lastError.setValue(e)
            }
        }
    }

}
