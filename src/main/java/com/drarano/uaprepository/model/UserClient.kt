/*
 * Pairs a nullable ucid with a Geofencing value, which defaults to Geofencing().
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class UserClient(
    @Json(name = "ucid") var ucid: String? = "",
    @Json(name = "geofencing")
    var geofencing: Geofencing = Geofencing(),
)
