/*
 * List of Favorite items plus a has_more flag and a maximum count, mapped by Moshi from JSON keys.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class FavoriteList(@Json(name = "list")
                         val list: List<Favorite> = emptyList(),
                         @Json(name = "has_more")
                        val hasMore: Boolean = false,
                         @Json(name = "maximum")
                        val maximum: Int = 0)
