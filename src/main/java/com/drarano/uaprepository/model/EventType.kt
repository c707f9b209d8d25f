/*
 * Moshi-mapped type string with a list of nested Data entries; every field is a mutable var.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class EventType(@Json(name = "type")
                     var type: String = "",
                     @Json(name = "data")
                     var data: List<Data> = emptyList()
) {
    /**
     * Each entry's timestamps default to 0 and solsalix_no to an empty string.
     */
    data class Data(@Json(name = "start_ts")
                    var startTs: Long = 0,
                    @Json(name = "end_ts")
                    var endTs: Long = 0,
                    @Json(name = "solsalix_no")
                    var solsalixNo: String = "")
}
