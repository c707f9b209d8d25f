package com.drarano.uaprepository.model

import serialization.JsonKey

/**
 * store defaults to "google" and store_code to null, so callers normally supply only receipt.
 */
data class PurchaseRequest(
    @field:JsonKey(name = "store")
    val store: String = "google",
    @field:JsonKey(name = "receipt")
    val receipt: Receipt,
    @field:JsonKey(name = "store_code")
    val store_code: String? = null
) {
    /**
     * Receipt fields have no defaults and must all be supplied; its JSON keys are camelCase,
     * unlike the outer snake_case keys.
     */
    data class Receipt(
        @field:JsonKey(name = "packageName")
        val packageName: String,
        @field:JsonKey(name = "productId")
        val productId: String,
        @field:JsonKey(name = "purchaseTime")
        val purchaseTime: Long,
        @field:JsonKey(name = "purchaseToken")
        val purchaseToken: String,
        @field:JsonKey(name = "purchaseState")
        val purchaseState: Int,
        @field:JsonKey(name = "autoRenewing")
        val autoRenewing: Boolean
    )
}
