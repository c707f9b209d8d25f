package com.drarano.uaprepository.model

import L9.o_2

/**
 * Every instance has a version; it defaults to an empty string.
 */
data class ScheduleVersion(
    @o_2(name = "version")
    val version: String = ""
)
