package com.drarano.unify.ui.subscription.plans

import androidx.lifecycle.ViewModel

import app.viewmodel.SubscriptionActionFunction
import app.viewmodel.UiEventHandler

/**
 * Extends ViewModel directly, not BaseViewModel, like DetailViewModel.
 */
class PlansBottomSheetViewModel(
    private val subscriptionRepository: SubscriptionActionFunction,
    private val planRepository: UiEventHandler
) : ViewModel()
