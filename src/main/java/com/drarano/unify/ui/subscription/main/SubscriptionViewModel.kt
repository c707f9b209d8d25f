/*
 * Gathers the subscription screen's actions. Purchase, restore and cancel are exposed directly,
 * while openPlanList passes its two flags in order to the private subscription function. The event
 * handler is only a constructor argument and is kept in no field.
 */
package com.drarano.unify.ui.subscription.main

import app.viewmodel.NavigationActionRunner
import app.viewmodel.NoArgAdapter
import app.viewmodel.SubscriptionActionFunction
import app.viewmodel.UiEventHandler

import com.drarano.unify.ui.base.BaseViewModel

class SubscriptionViewModel(
    private val subscriptionRepository: SubscriptionActionFunction,
    val purchaseUseCase: NoArgAdapter,
    uiEventHandler: UiEventHandler,
    val restoreUseCase: () -> Unit,
    val cancelUseCase: NavigationActionRunner
) : BaseViewModel() {
    /** The camera activation page (the factory's toActivateCameraPage), with its two flags. */
    fun openPlanList(first: Boolean, second: Boolean) {
        subscriptionRepository(first, second)
    }
}
