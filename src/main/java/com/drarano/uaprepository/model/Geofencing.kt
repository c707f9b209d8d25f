/*
 * Moshi model whose active and state fields stay null when absent.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class Geofencing(
    @Json(name = "active") var active: Boolean? = null,
    @Json(name = "state") var state: Int? = null,
)
