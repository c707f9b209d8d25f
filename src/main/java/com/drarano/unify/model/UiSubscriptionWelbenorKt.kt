/*
 * Adds an expiry check as an extension on UiSubscriptionWelbenor; the JvmName annotation sets the
 * Java-visible class name.
 */
@file:JvmName("UiSubscriptionWelbenorKt")

package com.drarano.unify.model

import com.drarano.uaprepository.model.State

fun UiSubscriptionWelbenor.isExpired(): Boolean {
    return this.state == State.EXPIRED
}
