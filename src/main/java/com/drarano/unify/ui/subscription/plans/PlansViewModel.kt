/*
 * Passes the two activate-camera flags, in order, to the private subscription function and returns
 * its result. The device action and the plan event handler are exposed as public properties.
 */
package com.drarano.unify.ui.subscription.plans

import app.viewmodel.NavigationActionRunner
import app.viewmodel.SubscriptionActionFunction
import app.viewmodel.UiEventHandler

import com.drarano.unify.ui.base.BaseViewModel

class PlansViewModel(
    val deviceRepository: NavigationActionRunner,
    private val subscriptionRepository: SubscriptionActionFunction,
    val planRepository: UiEventHandler
) : BaseViewModel() {
    /** Opens the activate-camera page (the subscription repository is bound to toActivateCameraPage). */
    fun toActivateCameraPage(afterSubscript: Boolean, showTrialDialog: Boolean) = subscriptionRepository(afterSubscript, showTrialDialog)
}
