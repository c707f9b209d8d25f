package com.drarano.unify.model

import com.squareup.moshi.Json

/**
 * Keys come from the annotations, not the property names: solsalixId is written as "model_number"
 * and streamType as "storage_type". Only the three nullable fields have defaults; currentTime must
 * always be supplied.
 */
data class ShareDeviceInfo(
    @Json(name = "app_version")
    val appVersion: String,
    @Json(name = "os_version")
    val osVersion: String,
    @Json(name = "mobile_model")
    val mobileModel: String,
    @Json(name = "mobile_network")
    val mobileNetwork: String,
    @Json(name = "account")
    val account: String,
    @Json(name = "model_number")
    val solsalixId: String,
    @Json(name = "hardware_version")
    val hardwareVersion: String,
    @Json(name = "firmware_version")
    val firmwareVersion: String,
    @Json(name = "agent_version")
    val agentVersion: String,
    @Json(name = "mac")
    val mac: String,
    @Json(name = "last_sign_in_time")
    val lastSignInTime: String,
    @Json(name = "same_network")
    val isSameNetwork: Boolean? = null,
    @Json(name = "storage_type")
    val streamType: String? = null,
    @Json(name = "night_vision_status")
    val nightVisionStatus: String? = null,
    @Json(name = "current_time")
    val currentTime: String
)
