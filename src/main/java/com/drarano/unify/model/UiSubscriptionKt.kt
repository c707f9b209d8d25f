@file:JvmName("UiSubscriptionKt")

package com.drarano.unify.model

import com.drarano.uaprepository.model.State

/**
 * Only State.EXPIRED counts; other non-active states return false.
 */
fun UiSubscription.isExpired(): Boolean = this.state == State.EXPIRED

/** isExpired in the call form the plan checks use, with the subscription as argument. */
@JvmName("isExpiredOf")
fun isExpired(subscription: UiSubscription): Boolean = subscription.isExpired()
