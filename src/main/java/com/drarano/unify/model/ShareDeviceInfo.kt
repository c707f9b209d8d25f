package com.drarano.unify.model

import L9.o_2

/**
 * Keys come from the annotations, not the property names: solsalixId is written as "model_number"
 * and streamType as "storage_type". Only the three nullable fields have defaults; currentTime must
 * always be supplied.
 */
data class ShareDeviceInfo(
    @field:o_2(name = "app_version")
    val appVersion: String,
    @field:o_2(name = "os_version")
    val osVersion: String,
    @field:o_2(name = "mobile_model")
    val mobileModel: String,
    @field:o_2(name = "mobile_network")
    val mobileNetwork: String,
    @field:o_2(name = "account")
    val account: String,
    @field:o_2(name = "model_number")
    val solsalixId: String,
    @field:o_2(name = "hardware_version")
    val hardwareVersion: String,
    @field:o_2(name = "firmware_version")
    val firmwareVersion: String,
    @field:o_2(name = "agent_version")
    val agentVersion: String,
    @field:o_2(name = "mac")
    val mac: String,
    @field:o_2(name = "last_sign_in_time")
    val lastSignInTime: String,
    @field:o_2(name = "same_network")
    val isSameNetwork: Boolean? = null,
    @field:o_2(name = "storage_type")
    val streamType: String? = null,
    @field:o_2(name = "night_vision_status")
    val nightVisionStatus: String? = null,
    @field:o_2(name = "current_time")
    val currentTime: String
)
