/*
 * Exposes the onGetStarted navigation action to callers and adds no state or methods of its own.
 */
package com.drarano.unify.ui.welbenor.intro

import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.NavigationActionRunner
import app.viewmodel.SubscriptionActionFunction

class WelbenorIntroViewModel(subscriptionAction: SubscriptionActionFunction,
                              val onGetStarted: NavigationActionRunner) : BaseViewModel()
