package com.drarano.uaprepository.model

import L9.o_2

/**
 * Every field has a default, so an instance can be built with no arguments.
 */
data class AutoGenAutomation(
    @o_2(name = "model")
    val deviceModel: String = "",
    @o_2(name = "in_plan")
    val isInPlan: Boolean = false,
    @o_2(name = "is_insert_sd_card")
    val isInsertSdCard: Boolean = false,
    @o_2(name = "event")
    val eventList: List<String> = emptyList(),
    @o_2(name = "action")
    val actionList: List<String> = emptyList()
)
