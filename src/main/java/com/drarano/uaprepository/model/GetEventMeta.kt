/*
 * Moshi model for event metadata, with a companion extension that converts it to EventMeta.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class GetEventMeta(
    @Json(name = "type") val type: String = "",
    @Json(name = "data") val data: List<GetEventMetaData> = listOf()
) {
    companion object {
        /**
         * Timestamps decoded as Double are truncated to Long, so 12.9 becomes 12.
         */
        fun GetEventMeta.toEventMeta() = EventMeta(
            type = type,
            data = data.map {
                EventMetaData(
                    solsalixNo = it.solsalixNo,
                    startTs = it.startTs.toLong(),
                    endTs = it.endTs.toLong()
                )
            })

    }
}
