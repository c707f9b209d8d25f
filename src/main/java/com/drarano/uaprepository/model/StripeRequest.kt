/*
 * Moshi-mapped body pairing a code with a redirect URI, which defaults to
 * Remote.auth_redirect_uri.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json
import com.drarano.uaprepository.Remote

data class StripeRequest(
    @Json(name = "code")
    val code: String = "",
    @Json(name = "redirect_uri")
    val redirect_uri: String = Remote.auth_redirect_uri
)
