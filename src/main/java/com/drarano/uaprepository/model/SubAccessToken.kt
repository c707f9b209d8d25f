/*
 * Moshi-mapped access token plus its expires_in lifetime, defaulting to empty and zero.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class SubAccessToken(
    @Json(name = "access_token")
    val accessToken: String = "",
    @Json(name = "expires_in")
    val expiresIn: Int = 0
)
