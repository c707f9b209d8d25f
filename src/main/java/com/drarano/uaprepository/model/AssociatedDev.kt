package com.drarano.uaprepository.model

import L9.o_2

/**
 * All fields are mutable and nullable. last_trigger_time is a Long that defaults to 0.
 */
data class AssociatedDev(
    @field:o_2(name = "uc_id")
    var uc_id: String? = "",
    @field:o_2(name = "uc_name")
    var uc_name:String? = "",
    @field:o_2(name = "last_trigger_time")
    var last_trigger_time:Long? =0,
    @field:o_2(name = "state")
    var state: Int? = 0,
)
