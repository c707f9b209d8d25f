/*
 * Moshi model with mutable, nullable id, name, Long last-trigger time and state fields.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class AssociatedDev(
    @Json(name = "uc_id")
    var uc_id: String? = "",
    @Json(name = "uc_name")
    var uc_name:String? = "",
    @Json(name = "last_trigger_time")
    var last_trigger_time:Long? =0,
    @Json(name = "state")
    var state: Int? = 0,
)
