package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * Data
 *
 * @property files
 * @property raw
 */
data class Data(
    @Json(name = "file") val files: List<String> = listOf(),
    @Json(name = "raw") val raw: List<Raw> = listOf()
)
