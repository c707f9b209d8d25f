package com.drarano.unify.ui.subscription.freeTrial

import app.viewmodel.NoArgActionRef
import app.viewmodel.SubscriptionActionFunction

import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel

/**
 * Holds the repository, the subscription repository and four separate offer actions.
 */
class FreeTrialViewModel(
    val repository: Repository,
    private val subscriptionRepository: SubscriptionActionFunction,
    val firstOffer: NoArgActionRef,
    val secondOffer: NoArgActionRef,
    val thirdOffer: NoArgActionRef,
    val fourthOffer: NoArgActionRef,
) : BaseViewModel()
