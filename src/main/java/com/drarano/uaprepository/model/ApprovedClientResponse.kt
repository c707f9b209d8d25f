/*
 * Moshi response model holding just a nullable integer state, default 0.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class ApprovedClientResponse(
    @Json(name = "state")
    val state: Int?=0,
)
