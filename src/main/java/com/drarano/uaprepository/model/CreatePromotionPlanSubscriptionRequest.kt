package com.drarano.uaprepository.model

import L9.o_2

/**
 * Create Promotion Plan Subscription Request
 *
 * @property solsalixNos
 * @property sku_code
 */
data class CreatePromotionPlanSubscriptionRequest(
    @o_2(name = "solsalixNo") val solsalixNos: List<String>,
    @o_2(name = "sku_code") val sku_code: String
)
