package com.drarano.uaprepository.model

import L9.Json

/**
 * Each field has a default: empty strings and an expiresIn of zero.
 */
data class Verify2Fa(
    @field:Json(name = "code")
    val code: String = "",
    @field:Json(name = "access_token")
    val accessToken: String = "",
    @field:Json(name = "expires_in")
    val expiresIn: Long = 0L
)
