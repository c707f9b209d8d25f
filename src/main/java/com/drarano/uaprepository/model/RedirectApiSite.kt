/*
 * Maps the JSON "data" key onto the site property, which defaults to an empty string.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class RedirectApiSite(
    @Json(name = "data")
    val site: String = ""
)
