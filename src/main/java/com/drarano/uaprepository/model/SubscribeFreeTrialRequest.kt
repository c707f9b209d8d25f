package com.drarano.uaprepository.model

import L9.o_2

/**
 * solsaLixId holds a list of strings tagged "devices", and is empty by default.
 */
data class SubscribeFreeTrialRequest(
    @o_2(name = "devices")
    val solsaLixId: List<String> = listOf(),
)
