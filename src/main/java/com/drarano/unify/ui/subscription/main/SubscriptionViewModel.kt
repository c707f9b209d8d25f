package com.drarano.unify.ui.subscription.main

import app.viewmodel.NavigationActionRunner
import app.viewmodel.NoArgAdapter
import app.viewmodel.SubscriptionActionFunction
import app.viewmodel.UiEventHandler

import com.drarano.unify.ui.base.BaseViewModel

/**
 * uiEventHandler is a constructor parameter only, not a stored property.
 */
class SubscriptionViewModel(
    private val subscriptionRepository: SubscriptionActionFunction,
    private val purchaseUseCase: NoArgAdapter,
    uiEventHandler: UiEventHandler,
    private val restoreUseCase: NavigationActionRunner,
    private val cancelUseCase: NavigationActionRunner
) : BaseViewModel()
