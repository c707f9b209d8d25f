package com.drarano.uaprepository.model

import L9.o_2

/**
 * The name defaults to "default", but an explicit null still replaces that default.
 */
data class DeleteSchedule(
    @o_2(name = "name") val name: String? = "default",
    @o_2(name = "scene_id") val scene_id: String = ""
)
