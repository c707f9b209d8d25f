package com.drarano.uaprepository.model

import L9.o_2

/**
 * JSON keys are the snake_case names given in the annotations, not the property names.
 */
data class AccessToken(
    @field:o_2(name = "refresh_token") val refreshToken: String? = "",
    @field:o_2(name = "access_token") val accessToken: String = "",
    @field:o_2(name = "expires_in") val expiresIn: Int = 0,
)
