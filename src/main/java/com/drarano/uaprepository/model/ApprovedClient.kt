/*
 * Moshi model for one approved client: self flag, last access time, name, state and id, each
 * nullable, plus a list of client entries.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class ApprovedClient(
    @Json(name = "is_self")
    val isSelf: Boolean?=false,
    @Json(name = "last_access_time")
    val lastAccessTime: Int?=0,
    @Json(name = "name")
    val name: String?="",
    @Json(name = "state")
    val state: Int?=0,
    @Json(name = "uc_id")
    val ucId: String?="",
    @Json(name = "clients")
    val clients: List<Clients> = emptyList(),
) {
    /**
     * Entry of the clients list, where both the type and name fields default to empty strings.
     */
    data class Clients(
        @Json(name = "client_type")
        val client_type: String?="",
        @Json(name = "client_name")
        val client_name: String?="",
    )
}
