/*
 * Carries refresh and access tokens plus expires_in, mapped from snake_case JSON keys through
 * Moshi Json annotations.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class AccessToken(
    @Json(name = "refresh_token") val refreshToken: String? = "",
    @Json(name = "access_token") val accessToken: String = "",
    @Json(name = "expires_in") val expiresIn: Int = 0,
)
