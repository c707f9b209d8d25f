package com.drarano.unify.ui.subscription.freeTrial

import app.viewmodel.NoArgActionRef
import app.viewmodel.SubscriptionActionFunction

import com.drarano.uaprepository.Repository
import com.drarano.unify.model.UiProduct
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
) : BaseViewModel() {
    /** Opens the detail page of the free trial's product (subscriptionRepository, toDetailPage); trial marks the free-trial flow. */
    fun freeTrialStripe(product: UiProduct, trial: Boolean) = subscriptionRepository(product, trial)
}
