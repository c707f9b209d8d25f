package com.drarano.uaprepository.model

import L9.Json

/**
 * ucid may be null; geofencing defaults to a new Geofencing instance.
 */
data class UserClient(
    @field:Json(name = "ucid") var ucid: String? = "",
    @field:Json(name = "geofencing")
    var geofencing: Geofencing = Geofencing(),
)
