/*
 * Moshi model for a JSON object whose "alexa_smart" entry holds a client id plus app and web
 * links.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class AlexaLinkInfo(
    @Json(name = "alexa_smart")
    val alexaSmart: AlexaSmart
) {
    data class AlexaSmart(
        @Json(name = "client_id")
        val client_id: String = "",
        @Json(name = "app_link")
        var appLink: String = "",
        @Json(name = "web_link")
        var webLink: String = ""
    )
}
