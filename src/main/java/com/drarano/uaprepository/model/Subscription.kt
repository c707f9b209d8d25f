package com.drarano.uaprepository.model

import L9.o_2
import java.util.Date

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. A
 * Subscription built without values is EXPIRED and of type FREE_TRIAL, and its four dates hold the
 * time of construction rather than epoch zero, so an unset date cannot be told apart from one set
 * to now.
 */
data class Subscription(
    @o_2(name = "id")
    val id: Int = 0,
    @o_2(name = "subs_uid")
    val subsUid: String = "",
    @o_2(name = "devices")
    val devices: List<String> = emptyList(),
    @o_2(name = "name")
    val name: String = "",
    @o_2(name = "plan")
    val plan: String = "",
    @o_2(name = "state")
    @StateConverter
    val state: State = State.EXPIRED,
    @o_2(name = "type")
    @IntType
    val type: Type = Type.FREE_TRIAL,
    @o_2(name = "policy")
    val policy: Policy = Policy(),
    @o_2(name = "settings")
    val settings: Settings = Settings(),
    @o_2(name = "change_flag")
    val changeFlag: Boolean = false,
    @o_2(name = "recurring_period")
    val recurringPeriod: Int = 0,
    @o_2(name = "start_date")
    @TimestampToDate
    val startDate: Date = Date(),
    @o_2(name = "expire_date")
    @TimestampToDate
    val expireDate: Date = Date(),
    @o_2(name = "cancel_date")
    @TimestampToDate
    val cancelDate: Date = Date(),
    @o_2(name = "content_valid_thru")
    @TimestampToDate
    val contentValidThru: Date = Date(),
    @o_2(name = "sku_type")
    val skuType: String = "",
    @o_2(name = "sku_code")
    val skuCode: String = "",
    @o_2(name = "external_code")
    val externalCode: String = "",
    @o_2(name = "valid_point")
    val validPoint: Long = 0L,
    @o_2(name = "is_trial")
    val isTrial: Int = 0,
    @o_2(name = "order_type")
    val orderType: Int = 0,
    @o_2(name = "is_latest")
    val isLast: Boolean = false,
    @o_2(name = "processing")
    val processing: Int = 0,
) {

    // Every field defaults to zero or an empty string, so an unset value reads the same as an
    // explicit zero.
    data class Settings(
        @o_2(name = "mode")
        val mode: Int = 0,
        @o_2(name = "interval_multiplier")
        val intervalMultiplier: Int = 0,
        @o_2(name = "interval")
        val interval: String = "",
        @o_2(name = "space")
        val space: Int = 0,
        @o_2(name = "size")
        val size: Int = 0,
        @o_2(name = "devices")
        val devices: Int = 0,
        @o_2(name = "token")
        val token: Int = 0,
        @o_2(name = "level")
        val level: Int = 0,
        @o_2(name = "favorite")
        val favorite: Int = 0,
        @o_2(name = "has_trial")
        val has_trial: Int = 0,
        @o_2(name = "monitoring_mode")
        val monitoring_mode: Int = 0,
        @o_2(name = "location")
        val location: Int = 0
    )

    // quotaReached defaults to an empty string, never null.
    data class Policy(
        @o_2(name = "quota_reached")
        val quotaReached: String = ""
    )

}
