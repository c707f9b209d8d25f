/*
 * Moshi model of a photo entry with file index, tag list, URL and version, each defaulting to
 * empty.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class Photo(
    @Json(name = "file_index")
    val fileIndex: String = "",
    @Json(name = "tags")
    val tags: List<String> = listOf(),
    @Json(name = "url")
    val url: String = "",
    @Json(name = "version")
    val version: String = "",
)
