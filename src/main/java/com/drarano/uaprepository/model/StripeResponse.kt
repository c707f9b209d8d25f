package com.drarano.uaprepository.model

import L9.o_2

/**
 * url is non-nullable and defaults to an empty string.
 */
data class StripeResponse(
    @o_2(name = "url")
    val url: String = "",
)
