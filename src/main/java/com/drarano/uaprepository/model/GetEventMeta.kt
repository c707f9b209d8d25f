package com.drarano.uaprepository.model

import L9.o_2

data class GetEventMeta(
    @field:o_2(name = "type") val type: String = "",
    @field:o_2(name = "data") val data: List<GetEventMetaData> = listOf()
) {
    companion object {
        fun GetEventMeta.toEventMeta() = EventMeta(
            type = type,
            data = data.map {
                // toLong truncates toward zero: 1.9 becomes 1, -1.9 becomes -1; NaN becomes 0.
                EventMetaData(
                    solsalixNo = it.solsalixNo,
                    startTs = it.startTs.toLong(),
                    endTs = it.endTs.toLong()
                )
            })

    }
}
