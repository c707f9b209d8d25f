package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * solsaLixId holds a list of strings tagged "devices", and is empty by default.
 */
data class SubscribeFreeTrialRequest(
    @Json(name = "devices")
    val solsaLixId: List<String> = listOf(),
)
