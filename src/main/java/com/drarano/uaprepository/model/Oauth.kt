/*
 * Wraps an OAuth code response and builds the redirect URL that hands the code and state back to
 * the requester.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json
import java.net.URLEncoder

data class Oauth(@Json(name = "code") val code : String = "",
                 @Json(name = "expires_in") val expires_in : Int = 0,
                 @Json(name = "state") val state : String = ""){

    fun toAlexaRedirect(oauthRequest: OauthRequest) : String {
        // The state sent back comes from oauthRequest, not this object's own state field; for
        // example, code "a b" and state "x" yield redirect_uri?code=a+b&state=x&source=app, since
        // URLEncoder turns spaces into plus signs.
        return oauthRequest.redirect_uri + "?code=" + URLEncoder.encode(code, "UTF-8") + "&state=" + URLEncoder.encode(oauthRequest.state, "UTF-8") + "&source=app"
    }
}
