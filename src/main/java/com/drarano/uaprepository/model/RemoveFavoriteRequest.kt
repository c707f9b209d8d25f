/*
 * Moshi JSON body carrying a list of integers under the "list" key, empty by default.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class RemoveFavoriteRequest(
    @Json(name = "list")
    val list: List<Int> = listOf()
)
