/*
 * Moshi record of a 2FA approval: a code, an access_token and an expires_in defaulting to zero.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class Check2faApproval(
    @Json(name = "code")
    val code: String = "",
    @Json(name = "access_token")
    val accessToken: String = "",
    @Json(name = "expires_in")
    val expiresIn: Long = 0L
)
