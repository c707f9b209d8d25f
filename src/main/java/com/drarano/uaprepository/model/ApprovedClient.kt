package com.drarano.uaprepository.model

import L9.o_2

/**
 * Scalar fields are nullable despite their defaults, so null must still be handled. Clients is
 * non-null and defaults to empty.
 */
data class ApprovedClient(
    @field:o_2(name = "is_self")
    val isSelf: Boolean?=false,
    @field:o_2(name = "last_access_time")
    val lastAccessTime: Int?=0,
    @field:o_2(name = "name")
    val name: String?="",
    @field:o_2(name = "state")
    val state: Int?=0,
    @field:o_2(name = "uc_id")
    val ucId: String?="",
    @field:o_2(name = "clients")
    val clients: List<Clients> = emptyList(),
) {
    data class Clients(
        @field:o_2(name = "client_type")
        val client_type: String?="",
        @field:o_2(name = "client_name")
        val client_name: String?="",
    )
}
