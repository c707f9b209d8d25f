/*
 * Moshi-mapped record of storage sizes in Long for the subscriber in subs_uid, plus valid_point.
 * Every field has a default, so Usage() builds an all-zero, empty-id value.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class Usage(
    @Json(name = "available_size")
    val available_size: Long = 0L,
    @Json(name = "deleting_size")
    val deleting_size: Long = 0L,
    @Json(name = "favorite_size")
    val favorite_size: Long = 0L,
    @Json(name = "plan_size")
    val plan_size: Long = 0L,
    @Json(name = "recording_size")
    val recording_size: Long = 0L,
    @Json(name = "subs_uid")
    val subs_uid: String = "",
    @Json(name = "used_size")
    val used_size: Long = 0L,
    @Json(name = "valid_point")
    val valid_point: Long = 0L
    )
