/*
 * Billing extension record for Moshi, with @Json fixing each snake_case key; every property has a
 * default, including Sku().
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class BillingExtension(
    @Json(name = "created_date")
    val createdDate: Int = 0,
    @Json(name = "extension_period")
    val extensionPeriod: Int = 0,
    @Json(name = "id")
    val id: Int = 0,
    @Json(name = "sku")
    val sku: Sku = Sku(),
    @Json(name = "state")
    val state: Int = 0
)
