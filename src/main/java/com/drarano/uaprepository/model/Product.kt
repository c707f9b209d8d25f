package com.drarano.uaprepository.model

import L9.o_2
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * originalJson is the only property without a default, so every caller must pass it. It is var, so
 * it can be replaced after construction, and Parcelize writes it along with the rest.
 */
@Parcelize
data class Product(
    @field:o_2(name = "code") val code: String = "",
    @field:o_2(name = "external_code") val externalCode: String = "",
    @field:o_2(name = "name") val name: String = "",
    @field:o_2(name = "price") val price: Price = Price(),
    @field:o_2(name = "type") val type: String = "",
    @field:o_2(name = "settings") val settings: Settings = Settings(),
    @field:o_2(name = "channel") val channel: Int = 0,
    @field:o_2(name = "duration") val duration: Double = 0.0,
    @field:o_2(name = "vendor_id") val vendorId: Int = 0,
    var originalJson: String,
) : Parcelable, Serializable {

    /**
     * Nested types implement both interfaces because Product embeds them, and serializing Product
     * requires every field to be serializable.
     */
    @Parcelize
    data class Price(
        @field:o_2(name = "value") val value: Double = 0.0,
        @field:o_2(name = "currency") val currency: String = "",
    ) : Parcelable, Serializable

    /**
     * Zero defaults mean an unset setting reads the same as an explicit zero.
     */
    @Parcelize
    data class Settings(
        @field:o_2(name = "mode") val mode: Int = 0,
        @field:o_2(name = "interval_multiplier") val intervalMultiplier: Int = 0,
        @field:o_2(name = "interval") val interval: String = "",
        @field:o_2(name = "space") val space: Int = 0,
        @field:o_2(name = "size") val size: Int = 0,
        @field:o_2(name = "devices") val devices: Int = 0,
        @field:o_2(name = "credit_base") val creditBase: Int = 0,
        @field:o_2(name = "token") val token: Int = 0,
        @field:o_2(name = "level") val level: Int = 0,
        @field:o_2(name = "favorite") val favorite: Int = 0,
        @field:o_2(name = "recap") val recap: Int = 0,
        @field:o_2(name = "has_trial") val has_trial: Int = 0,
        @field:o_2(name = "monitoring_mode") val monitoring_mode: Int = 0,
        @field:o_2(name = "location") val location: Int = 0,
    ) : Parcelable, Serializable
}
