package com.drarano.uaprepository

/**
 * One camera channel as the subscription calls name it: the device id with its uid (sent as
 * "solsaLixId" or "solsaLixId.uid") and idx. isEnable is false for a device taken off a plan.
 */
data class DeviceUniqueId(
    val solsaLixId: String,
    val mac: String? = null,
    val uid: Int = 0,
    val idx: Int = 0,
    val isEnable: Boolean = true,
    val isSupportContinuousRecording: Boolean = false
)
