package com.drarano.uaprepository.model

import L9.o_2

/**
 * Without arguments, active is false and lang is empty.
 */
data class BillingExtensionRequest(
    @o_2(name = "active")
    val active: Boolean = false,
    @o_2(name = "lang")
    val lang: String = "",
)
