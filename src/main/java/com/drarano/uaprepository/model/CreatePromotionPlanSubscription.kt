package com.drarano.uaprepository.model

import L9.o_2
import java.util.Date

/**
 * Holds the expiry time; without a supplied value it defaults to construction time.
 */
data class CreatePromotionPlanSubscription(

    @o_2(name = "expires_at")
    @TimestampToDate
    val expires_at: Date = Date()
)
