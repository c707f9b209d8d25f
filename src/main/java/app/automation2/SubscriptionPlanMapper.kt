/*
 * Turns the current plan into a UI subscription using the view model's subscriptionCache. Both
 * branches run identical code.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Function

import com.drarano.uaprepository.model.Subscription
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import kotlin.jvm.internal.Ref

// Maps the current plan to its UI subscription
class SubscriptionPlanMapper(val viewModel: SharedSubscriptionViewModel, val plan: Ref.ObjectRef<Subscription>, val branch: Int) : Function<List<*>, Any> {
    /**
     * The incoming list is ignored, so the result depends only on plan.element and the cache at
     * the moment of the call.
     */
    override fun apply(t: List<*>): Any {
        return if (branch == 0) {
            SharedSubscriptionViewModel.toUiSubscription(plan.element, viewModel.subscriptionCache)
        } else {
            SharedSubscriptionViewModel.toUiSubscription(plan.element, viewModel.subscriptionCache)
        }
    }
}
