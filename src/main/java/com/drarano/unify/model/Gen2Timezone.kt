package com.drarano.unify.model

import L9.o_2

/**
 * Every property defaults to an empty string, which also gives a no-arg constructor.
 */
data class Gen2Timezone(
    @field:o_2(name = "Code")
    val code: String = "",
    @field:o_2(name = "Name")
    val name: String = "",
    @field:o_2(name = "DisplayName")
    val displayName: String = "",
    @field:o_2(name = "UTC")
    val uTC: String = "",
    @field:o_2(name = "Value")
    val value: String = "",
)
