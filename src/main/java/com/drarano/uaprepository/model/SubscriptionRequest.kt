package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class SubscriptionRequest(
    @field:Json(name = "active")
    val active: Boolean = false,
    @field:Json(name = "lang")
    val lang: String = "",
    @field:Json(name = "service")
    val service: String? = null
)
