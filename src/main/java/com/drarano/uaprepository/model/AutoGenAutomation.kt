/*
 * Moshi-mapped record of one generated automation: a device model, plan and SD-card flags, and
 * event and action names kept as plain string lists, each defaulting to empty or false.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class AutoGenAutomation(
    @Json(name = "model")
    val deviceModel: String = "",
    @Json(name = "in_plan")
    val isInPlan: Boolean = false,
    @Json(name = "is_insert_sd_card")
    val isInsertSdCard: Boolean = false,
    @Json(name = "event")
    val eventList: List<String> = emptyList(),
    @Json(name = "action")
    val actionList: List<String> = emptyList()
)
