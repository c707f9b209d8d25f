package com.drarano.uaprepository.model

import L9.o_2

data class Oauth(@o_2(name = "code") val code : String = "",
                 @o_2(name = "expires_in") val expires_in : Int = 0,
                 @o_2(name = "state") val state : String = ""){

    /**
     * State comes from oauthRequest, not from this object's own state field.
     */
    fun toAlexaRedirect(oauthRequest: OauthRequest) : String {
        // For code "abc" and request state "s1", this gives redirect_uri followed by
        // "?code=abc&state=s1&source=app".
        return oauthRequest.redirect_uri + "?code=" + code + "&state=" + oauthRequest.state + "&source=app"
    }
}
