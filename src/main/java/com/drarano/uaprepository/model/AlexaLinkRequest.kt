/*
 * Moshi model holding a code, client id and redirect URI, each with a default so callers can omit
 * it.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class AlexaLinkRequest(
    @Json(name = "code")
    val code: String = "",
    @Json(name = "client_id")
    val client_id: String = "",
    @Json(name = "redirect_uri")
    val redirect_uri: String = "https://cdn.example/app?app_flip_type=alexa"
)
