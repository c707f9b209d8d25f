package com.drarano.uaprepository.model

import L9.o_2

/**
 * Property expiredDate is tagged "expires_at" and is a Long that defaults to 0.
 */
data class SubscribeFreeTrial(
    @o_2(name = "expires_at")
    val expiredDate: Long = 0,
)
