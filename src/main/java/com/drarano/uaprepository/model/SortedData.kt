/*
 * Pairs a device's type, MAC, uid and idx with a sort position.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * sortIndex defaults to -1 and is the only mutable field.
 */
data class SortedData(
    @Json(name = "type") val type: DeviceType,
    @Json(name = "mac") val mac: String,
    @Json(name = "uid") val uid: Int,
    @Json(name = "idx") val idx: Int,
    @Json(name = "sortIndex") var sortIndex: Int = -1
)
