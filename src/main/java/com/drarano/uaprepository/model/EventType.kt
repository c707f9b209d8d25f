package com.drarano.uaprepository.model

import L9.o_2

/**
 * Same annotation names as EventMeta, but these fields are mutable.
 */
data class EventType(@field:o_2(name = "type")
                     var type: String = "",
                     @field:o_2(name = "data")
                     var data: List<Data> = emptyList()
) {
    /**
     * Mutable entry that uses EventMetaData's annotation names; timestamps default to 0.
     */
    data class Data(@field:o_2(name = "start_ts")
                    var startTs: Long = 0,
                    @field:o_2(name = "end_ts")
                    var endTs: Long = 0,
                    @field:o_2(name = "solsalix_no")
                    var solsalixNo: String = "")
}
