package com.drarano.uaprepository.model

import L9.o_2

/**
 * All fields default to zero or empty, so Settings() needs no arguments.
 */
data class Settings(
    @field:o_2(name = "devices")
    val devices: Int = 0,
    @field:o_2(name = "interval")
    val interval: String = "",
    @field:o_2(name = "mode")
    val mode: Int = 0,
    @field:o_2(name = "space")
    val space: Int = 0
)
