/*
 * Request and Response have identical shapes: each holds a single scene_id and a scene_id_list,
 * and both fields default to empty values.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

sealed class ScenePolicy {
    data class Request(
        @Json(name = "scene_id")
        val sceneId: String = "",
        @Json(name = "scene_id_list")
        val sceneIdList: List<String> = emptyList()
    ) : ScenePolicy()

    data class Response(
        @Json(name = "scene_id")
        val sceneId: String = "",
        @Json(name = "scene_id_list")
        val sceneIdList: List<String> = emptyList()
    ) : ScenePolicy()
}
