package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * Create Promotion Plan Subscription Request
 *
 * @property solsalixNos
 * @property sku_code
 */
data class CreatePromotionPlanSubscriptionRequest(
    @Json(name = "solsalixNo") val solsalixNos: List<String>,
    @Json(name = "sku_code") val sku_code: String
)
