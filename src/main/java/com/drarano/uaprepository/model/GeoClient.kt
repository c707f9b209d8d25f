/*
 * Moshi model with a nullable active flag and a nullable AssociatedDev list.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class GeoClient(
     @Json(name = "active")            var active: Boolean? = false,
     @Json(name = "list")              var list: List<AssociatedDev>? = emptyList()
)
