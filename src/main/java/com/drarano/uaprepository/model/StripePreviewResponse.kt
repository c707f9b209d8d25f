/*
 * Models a preview response mapped by Moshi: an id with expiry time, PreviewContent blocks for
 * previous, new and next, plus subtotal and total.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class StripePreviewResponse(
    @Json(name = "preview_id") val preview_id: String = "",
    @Json(name = "preview_expires_at") val preview_expires_at: Long = 0,
    @Json(name = "previous") val previousContent: PreviewContent = PreviewContent(),
    @Json(name = "new") val newContent: PreviewContent = PreviewContent(),
    @Json(name = "next") val nextContent: PreviewContent = PreviewContent(),
    @Json(name = "subtotal") val subtotal: Double = 0.0,
    @Json(name = "total") val total: Double = 0.0
) {
    /**
     * Absent keys fall back to amount 0.0, currency usd and a zero period.
     */
    data class PreviewContent(
        @Json(name = "amount") val amount: Double = 0.0,
        @Json(name = "currency") val currency: String = "usd",
        @Json(name = "period") val period: PreviewPeriod = PreviewPeriod()
    ) {
        /**
         * Period bounds are Long and default to 0.
         */
        data class PreviewPeriod(
            @Json(name = "start") val start: Long = 0,
            @Json(name = "end") val end: Long = 0
        )
    }
}
