/*
 * Moshi JSON body wrapping one store purchase receipt; store defaults to google, and store_code
 * stays null unless given.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class PurchaseRequest(
    @Json(name = "store")
    val store: String = "google",
    @Json(name = "receipt")
    val receipt: Receipt,
    @Json(name = "store_code")
    val store_code: String? = null
) {
    /**
     * Receipt keys use camelCase, unlike the outer snake_case key, and no field has a default, so
     * every value must be supplied.
     */
    data class Receipt(
        @Json(name = "packageName")
        val packageName: String,
        @Json(name = "productId")
        val productId: String,
        @Json(name = "purchaseTime")
        val purchaseTime: Long,
        @Json(name = "purchaseToken")
        val purchaseToken: String,
        @Json(name = "purchaseState")
        val purchaseState: Int,
        @Json(name = "autoRenewing")
        val autoRenewing: Boolean
    )
}
