package com.drarano.unify.ui.activity

import com.drarano.uaprepository.model.State
import com.drarano.uaprepository.model.Subscription
import com.drarano.unify.model.UiSubscription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date

class SharedWelbenorViewModelTest {
    @Test
    fun mapSubscriptionKeepsNoneAndMapsCycleAndCancelDate() {
        assertNull(SharedWelbenorViewModel.mapSubscription(null).data)

        val yearly = Subscription(state = State.ACTIVE, cancelDate = Date(0), settings = Subscription.Settings(interval = "YEA", location = 2))
        val mapped = SharedWelbenorViewModel.mapSubscription(yearly).data!!
        assertEquals(UiSubscription.SubscriptionCycle.YEAR, mapped.subscriptionCycle)
        assertNull(mapped.cancelDate)
        assertEquals(2, mapped.maxLocationCount)
        assertTrue(mapped.isActive())

        val unknown = Subscription(cancelDate = Date(5), settings = Subscription.Settings(interval = "WEEK"))
        val other = SharedWelbenorViewModel.mapSubscription(unknown).data!!
        assertEquals(UiSubscription.SubscriptionCycle.DAY, other.subscriptionCycle)
        assertEquals(Date(5), other.cancelDate)
    }
}
