package com.drarano.uaprepository.model

import L9.o_2

/**
 * Defaults to an empty list when built without arguments.
 */
data class ActiveSchedule(
    @field:o_2(name = "scene_id_list")
    val scene_id_list: List<String> = emptyList()
)
