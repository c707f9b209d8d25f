/*
 * JSON model of ApprovedClient entries plus the integer uc_approve_limit and uc_approved fields,
 * which default to zero.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class TrustedDevice(
    @Json(name = "data")
    val data: List<ApprovedClient> = emptyList(),
    @Json(name = "uc_approve_limit")
    val limit: Int = 0,
    @Json(name = "uc_approved")
    val approved: Int = 0
)
