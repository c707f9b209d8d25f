/*
 * Carries a single page number under JSON key page, defaulting to 0.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class FavoriteRequest(@Json(name = "page")
                         val page: Int = 0)
