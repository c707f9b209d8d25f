/*
 * Holds one subscription's details for the UI as an immutable data class. Its checks read state,
 * cancelDate and monitoring_mode directly. Being a data class, equality, hashing and copy cover
 * all fourteen constructor properties.
 */
package com.drarano.unify.model

import com.drarano.uaprepository.model.State
import com.drarano.uaprepository.model.Type
import java.util.Date

data class UiSubscriptionWelbenor(
    val id: Int,
    val subscriptionUid: String,
    val name: String,
    val planCode: String,
    val state: State,
    val planType: Type,
    val monitoring_mode: Int,
    val expiredDate: Date,
    val cancelDate: Date?,
    val subscriptionCycle: UiSubscription.SubscriptionCycle,
    val maxLocationCount: Int,
    val maxDeviceCount: Int,
    val validPoint: Long,
    val isLatest: Boolean,
) {
    fun isActive(): Boolean {
        return this.state == State.ACTIVE
    }

    fun isCancelled(): Boolean {
        // Cancellation depends only on a non-null cancelDate, not on state, so a subscription can
        // report both cancelled and active at once.
        return this.cancelDate != null
    }

    // Monitoring mode 2 is the professional plan
    fun isProfessionalPlan(): Boolean {
        return this.monitoring_mode == 2
    }
}
