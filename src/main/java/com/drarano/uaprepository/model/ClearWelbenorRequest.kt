/*
 * Moshi request body carrying a single username, empty by default.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class ClearWelbenorRequest(
    @Json(name = "username")
    val username: String = ""
)
