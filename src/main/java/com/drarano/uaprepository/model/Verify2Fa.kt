/*
 * Response holding a code, an access token and expires_in, each defaulting to empty or zero.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class Verify2Fa(
    @Json(name = "code")
    val code: String = "",
    @Json(name = "access_token")
    val accessToken: String = "",
    @Json(name = "expires_in")
    val expiresIn: Long = 0L
)
