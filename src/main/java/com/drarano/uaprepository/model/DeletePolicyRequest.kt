/*
 * Moshi request body whose version property is written under the JSON key name, not version.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class DeletePolicyRequest(
    @Json(name = "name") val version: String = "default",
    @Json(name = "scene_id") val sceneId: String = ""
) {
}
