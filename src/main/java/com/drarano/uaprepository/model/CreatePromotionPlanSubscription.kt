/*
 * Moshi JSON model carrying an expires_at date; the Kotlin default is the time of construction.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json
import java.util.Date

data class CreatePromotionPlanSubscription(

    @Json(name = "expires_at")
    @TimestampToDate
    val expires_at: Date = Date()
)
