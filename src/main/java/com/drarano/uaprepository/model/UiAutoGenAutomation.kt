package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * The JSON keys event and action are singular, but each holds a list of rules.
 */
data class UiAutoGenAutomation(
    @field:Json(name = "id")
    val id: String = "",
    @field:Json(name = "model")
    val model: String = "",
    @field:Json(name = "in_plan")
    val inPlan: Boolean = false,
    @field:Json(name = "is_insert_sd_card")
    val isInsertSdCard: Boolean = false,
    @field:Json(name = "event")
    val eventList: List<AutomationEventRule> = emptyList(),
    @field:Json(name = "action")
    val actionList: List<AutomationActionRule> = emptyList()
)
