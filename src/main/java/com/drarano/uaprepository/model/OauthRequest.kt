/*
 * Carries OAuth request parameters, and Moshi maps each property to its snake_case JSON key;
 * redirect_uri defaults to "localhost" and scope to "basic".
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class OauthRequest(
    @Json(name = "client_id")
    var client_id: String = "",
    @Json(name = "redirect_uri")
    var redirect_uri:String="localhost",
    @Json(name = "state")
    var state:String="",
    @Json(name = "scope")
    var scope:String="basic",
)
