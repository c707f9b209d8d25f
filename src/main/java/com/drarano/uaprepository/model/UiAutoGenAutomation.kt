/*
 * JSON model of an automation: id, model, in_plan and is_insert_sd_card values, plus event and
 * action rule lists. Every parameter has a default, such as an empty string, false or an empty
 * list.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class UiAutoGenAutomation(
    @Json(name = "id")
    val id: String = "",
    @Json(name = "model")
    val model: String = "",
    @Json(name = "in_plan")
    val inPlan: Boolean = false,
    @Json(name = "is_insert_sd_card")
    val isInsertSdCard: Boolean = false,
    @Json(name = "event")
    val eventList: List<AutomationEventRule> = emptyList(),
    @Json(name = "action")
    val actionList: List<AutomationActionRule> = emptyList()
)
