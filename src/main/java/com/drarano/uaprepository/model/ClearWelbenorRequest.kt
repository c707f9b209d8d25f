package com.drarano.uaprepository.model

import L9.o_2

/**
 * The only field is username, empty unless passed.
 */
data class ClearWelbenorRequest(
    @o_2(name = "username")
    val username: String = ""
)
