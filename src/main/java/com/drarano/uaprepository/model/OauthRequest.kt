package com.drarano.uaprepository.model

import L9.o_2

/**
 * Fields left unset keep their defaults, such as scope "basic".
 */
data class OauthRequest(
    @o_2(name = "client_id")
    var client_id: String = "",
    @o_2(name = "redirect_uri")
    var redirect_uri:String="localhost",
    @o_2(name = "state")
    var state:String="",
    @o_2(name = "scope")
    var scope:String="basic",
)
