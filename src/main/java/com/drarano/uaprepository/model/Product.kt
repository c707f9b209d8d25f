/*
 * Models a product decoded from JSON, grouping its price and settings into nested data classes.
 * Every JSON-mapped property has a default, but originalJson has neither a default nor a @Json
 * name, so each construction must supply it. Product, Price and Settings all implement Parcelable
 * through @Parcelize and java.io.Serializable. Both mechanisms need the nested types to support
 * them too, so a whole product can be put in a Bundle or serialized.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class Product(
    @Json(name = "code") val code: String = "",
    @Json(name = "external_code") val externalCode: String = "",
    @Json(name = "name") val name: String = "",
    @Json(name = "price") val price: Price = Price(),
    @Json(name = "type") val type: String = "",
    @Json(name = "settings") val settings: Settings = Settings(),
    @Json(name = "channel") val channel: Int = 0,
    @Json(name = "duration") val duration: Double = 0.0,
    @Json(name = "vendor_id") val vendorId: Int = 0,
    var originalJson: String,
) : Parcelable, Serializable {

    /**
     * Holds the amount and currency code; currency stays empty unless supplied.
     */
    @Parcelize
    data class Price(
        @Json(name = "value") val value: Double = 0.0,
        @Json(name = "currency") val currency: String = "",
    ) : Parcelable, Serializable

    /**
     * Holds integer settings fields; interval is the only string one.
     */
    @Parcelize
    data class Settings(
        @Json(name = "mode") val mode: Int = 0,
        @Json(name = "interval_multiplier") val intervalMultiplier: Int = 0,
        @Json(name = "interval") val interval: String = "",
        @Json(name = "space") val space: Int = 0,
        @Json(name = "size") val size: Int = 0,
        @Json(name = "devices") val devices: Int = 0,
        @Json(name = "credit_base") val creditBase: Int = 0,
        @Json(name = "token") val token: Int = 0,
        @Json(name = "level") val level: Int = 0,
        @Json(name = "favorite") val favorite: Int = 0,
        @Json(name = "recap") val recap: Int = 0,
        @Json(name = "has_trial") val has_trial: Int = 0,
        @Json(name = "monitoring_mode") val monitoring_mode: Int = 0,
        @Json(name = "location") val location: Int = 0,
    ) : Parcelable, Serializable
}
