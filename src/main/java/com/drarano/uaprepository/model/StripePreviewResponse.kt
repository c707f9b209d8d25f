package com.drarano.uaprepository.model

import json.JsonName

/**
 * The keys previous, new and next map to previousContent, newContent and nextContent. Any key not
 * supplied falls back to a default: an empty PreviewContent, or 0 for numbers.
 */
data class StripePreviewResponse(
    @field:JsonName(name = "preview_id") val preview_id: String = "",
    @field:JsonName(name = "preview_expires_at") val preview_expires_at: Long = 0,
    @field:JsonName(name = "previous") val previousContent: PreviewContent = PreviewContent(),
    @field:JsonName(name = "new") val newContent: PreviewContent = PreviewContent(),
    @field:JsonName(name = "next") val nextContent: PreviewContent = PreviewContent(),
    @field:JsonName(name = "subtotal") val subtotal: Double = 0.0,
    @field:JsonName(name = "total") val total: Double = 0.0
) {
    /**
     * Currency defaults to "usd". The amount is a Double, like subtotal and total.
     */
    data class PreviewContent(
        @field:JsonName(name = "amount") val amount: Double = 0.0,
        @field:JsonName(name = "currency") val currency: String = "usd",
        @field:JsonName(name = "period") val period: PreviewPeriod = PreviewPeriod()
    ) {
        /**
         * The start and end fields both default to 0.
         */
        data class PreviewPeriod(
            @field:JsonName(name = "start") val start: Long = 0,
            @field:JsonName(name = "end") val end: Long = 0
        )
    }
}
