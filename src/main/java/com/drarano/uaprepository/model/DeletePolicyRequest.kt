package com.drarano.uaprepository.model

import L9.o_2

/**
 * The version property is sent under the key name and defaults to "default".
 */
data class DeletePolicyRequest(
    @o_2(name = "name") val version: String = "default",
    @o_2(name = "scene_id") val sceneId: String = ""
) {
}
