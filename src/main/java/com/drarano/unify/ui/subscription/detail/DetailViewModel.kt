/*
 * Extends the plain ViewModel, not BaseViewModel, and only exposes the injected subscription
 * action.
 */
package com.drarano.unify.ui.subscription.detail

import androidx.lifecycle.ViewModel

import app.viewmodel.SubscriptionActionFunction

class DetailViewModel(
    val subscriptionRepository: SubscriptionActionFunction,
) : ViewModel()
