package com.drarano.uaprepository.model

import L9.o_2
import com.drarano.uaprepository.Remote

/**
 * redirect_uri defaults to Remote.auth_redirect_uri, read each time an instance is built without
 * one.
 */
data class StripeRequest(
    @o_2(name = "code")
    val code: String = "",
    @o_2(name = "redirect_uri")
    val redirect_uri: String = Remote.auth_redirect_uri
)
