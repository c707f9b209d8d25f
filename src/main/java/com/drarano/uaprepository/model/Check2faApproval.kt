package com.drarano.uaprepository.model

import L9.o_2

/**
 * expiresIn is a Long defaulting to 0L; the strings default empty.
 */
data class Check2faApproval(
    @o_2(name = "code")
    val code: String = "",
    @o_2(name = "access_token")
    val accessToken: String = "",
    @o_2(name = "expires_in")
    val expiresIn: Long = 0L
)
