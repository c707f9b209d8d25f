/*
 * Wraps the list of scene ids found under the scene_id_list JSON key; it defaults to an empty
 * list.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class ActiveSchedule(
    @Json(name = "scene_id_list")
    val scene_id_list: List<String> = emptyList()
)
