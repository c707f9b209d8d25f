/*
 * Publishes subscription load results by kind. Kinds 0 and 2 set subscriptionLiveData from the
 * Optional's data, which may be null, and kinds 1 and 3 log the Throwable and set lastError. Kinds
 * 0 and 1 require allDone and throw NullPointerException without it, while kinds 2 and 3 skip it
 * when it is null. Kind 1 calls allDone before setting lastError; kind 3 calls it after.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Consumer

import com.drarano.uaprepository.Optional
import com.drarano.unify.model.UiSubscription
import com.drarano.uaprepository.utils.log
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel

class SubscriptionLoadCallback(
    val viewModel: SharedSubscriptionViewModel,
    val allDone: (() -> Unit)?,
    val kind: Int
) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                viewModel.subscriptionLiveData.setValue((value as Optional<*>).data as UiSubscription?)
                allDone!!.invoke()
            }
            1 -> {
                val error = value as Throwable
                error.log()
                allDone!!.invoke()
                viewModel.lastError.setValue(error)
            }
            2 -> {
                viewModel.subscriptionLiveData.setValue((value as Optional<*>).data as UiSubscription?)
                allDone?.invoke()
            }
            else -> {
                val error = value as Throwable
                error.log()
                viewModel.lastError.setValue(error)
                allDone?.invoke()
            }
        }
    }

    /**
     * Builds the kind 1 error handler, so the allDone passed here must be non-null.
     */
    constructor(allDone: () -> Unit, viewModel: SharedSubscriptionViewModel) :
            this(viewModel, allDone, 1)
}
