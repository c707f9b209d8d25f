package com.drarano.uaprepository.model

import json.SerializedName

/**
 * sortIndex is the only mutable field and starts at -1.
 */
data class SortedData(
    @field:SerializedName(name = "type") val type: DeviceType,
    @field:SerializedName(name = "mac") val mac: String,
    @field:SerializedName(name = "uid") val uid: Int,
    @field:SerializedName(name = "idx") val idx: Int,
    @field:SerializedName(name = "sortIndex") var sortIndex: Int = -1
)
