package com.drarano.uaprepository.model

import L9.o_2

/**
 * If built without arguments, hasMore is false and maximum is 0.
 */
data class FavoriteList(@field:o_2(name = "list")
                         val list: List<Favorite> = emptyList(),
                         @field:o_2(name = "has_more")
                        val hasMore: Boolean = false,
                         @field:o_2(name = "maximum")
                        val maximum: Int = 0)
