/*
 * Describes one subscription record that Moshi reads from JSON, along with nested settings and
 * policy values. Each @Json annotation fixes the wire key, so a Kotlin property can be renamed
 * without changing the JSON format. The state, type and date fields carry extra annotations whose
 * adapters convert the raw JSON values into State, Type and Date.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json
import java.util.Date

/**
 * Every parameter has a default. The four Date fields default to the moment the object is built,
 * not to an empty date, so each new instance gets its own current time in them.
 */
data class Subscription(
    @Json(name = "id")
    val id: Int = 0,
    @Json(name = "subs_uid")
    val subsUid: String = "",
    @Json(name = "devices")
    val devices: List<String> = emptyList(),
    @Json(name = "name")
    val name: String = "",
    @Json(name = "plan")
    val plan: String = "",
    @Json(name = "state")
    @StateConverter
    val state: State = State.EXPIRED,
    @Json(name = "type")
    @IntType
    val type: Type = Type.FREE_TRIAL,
    @Json(name = "policy")
    val policy: Policy = Policy(),
    @Json(name = "settings")
    val settings: Settings = Settings(),
    @Json(name = "change_flag")
    val changeFlag: Boolean = false,
    @Json(name = "recurring_period")
    val recurringPeriod: Int = 0,
    @Json(name = "start_date")
    @TimestampToDate
    val startDate: Date = Date(),
    @Json(name = "expire_date")
    @TimestampToDate
    val expireDate: Date = Date(),
    @Json(name = "cancel_date")
    @TimestampToDate
    val cancelDate: Date = Date(),
    @Json(name = "content_valid_thru")
    @TimestampToDate
    val contentValidThru: Date = Date(),
    @Json(name = "sku_type")
    val skuType: String = "",
    @Json(name = "sku_code")
    val skuCode: String = "",
    @Json(name = "external_code")
    val externalCode: String = "",
    @Json(name = "valid_point")
    val validPoint: Long = 0L,
    @Json(name = "is_trial")
    val isTrial: Int = 0,
    @Json(name = "order_type")
    val orderType: Int = 0,
    @Json(name = "is_latest")
    val isLast: Boolean = false,
    @Json(name = "processing")
    val processing: Int = 0,
) {

    // Numeric settings default to zero and interval defaults to an empty string. The snake_case
    // property names still read the keys given in @Json.
    data class Settings(
        @Json(name = "mode")
        val mode: Int = 0,
        @Json(name = "interval_multiplier")
        val intervalMultiplier: Int = 0,
        @Json(name = "interval")
        val interval: String = "",
        @Json(name = "space")
        val space: Int = 0,
        @Json(name = "size")
        val size: Int = 0,
        @Json(name = "devices")
        val devices: Int = 0,
        @Json(name = "token")
        val token: Int = 0,
        @Json(name = "level")
        val level: Int = 0,
        @Json(name = "favorite")
        val favorite: Int = 0,
        @Json(name = "has_trial")
        val has_trial: Int = 0,
        @Json(name = "monitoring_mode")
        val monitoring_mode: Int = 0,
        @Json(name = "location")
        val location: Int = 0
    )

    // Holds only the quota_reached text, which is empty by default.
    data class Policy(
        @Json(name = "quota_reached")
        val quotaReached: String = ""
    )

}
