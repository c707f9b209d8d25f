/*
 * Carries just a schedule's version string, read from the JSON key version.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class ScheduleVersion(
    @Json(name = "version")
    val version: String = ""
)
