package com.drarano.uaprepository.model

import L9.o_2

/**
 * Both fields have defaults, and expiresIn is 0 when it is not supplied.
 */
data class SubAccessToken(
    @o_2(name = "access_token")
    val accessToken: String = "",
    @o_2(name = "expires_in")
    val expiresIn: Int = 0
)
