/*
 * Extends the plain ViewModel and passes a subscribe request (the product and the trial flag)
 * unchanged to the private subscription function.
 */
package com.drarano.unify.ui.subscription.plans

import androidx.lifecycle.ViewModel

import app.viewmodel.SubscriptionActionFunction
import app.viewmodel.UiEventHandler
import com.drarano.unify.model.UiProduct

class PlansBottomSheetViewModel(
    private val subscriptionRepository: SubscriptionActionFunction,
    private val planRepository: UiEventHandler
) : ViewModel() {
    /** Opens the subscription of product; trial marks the free-trial flow. */
    fun onSubscribe(product: UiProduct, trial: Boolean) {
        subscriptionRepository(product, trial)
    }
}
