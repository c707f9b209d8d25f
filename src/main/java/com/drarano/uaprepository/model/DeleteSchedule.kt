/*
 * Moshi JSON model naming a schedule and scene; name is nullable and defaults to "default".
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class DeleteSchedule(
    @Json(name = "name") val name: String? = "default",
    @Json(name = "scene_id") val scene_id: String = ""
)
