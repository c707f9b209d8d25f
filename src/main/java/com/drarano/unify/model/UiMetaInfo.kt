/*
 * Holds one device's metadata for the UI: the four constructor values are fixed at creation, with
 * type defaulting to 0, while every other field starts null and is assigned afterwards.
 */
package com.drarano.unify.model

import com.drarano.uaprepository.model.MetaInfo

/**
 * Plain class, not a data class, so instances compare equal only when they are the same object.
 */
class UiMetaInfo(
    val solsalixNo: String,
    val uid: Int,
    val idx: Int,
    val type: Int = 0
) {
    var wifiSSID: String? = null
    var name: String? = null
    var roomType: String? = null
    var photoIndex: String? = null
    var APP_PT_PRESET_1: String? = null
    var APP_PT_PRESET_2: String? = null
    var APP_PT_PRESET_3: String? = null
    var APP_PT_PRESET_4: String? = null
    var contacts: List<MetaInfo.Contact>? = null
    var fwIsAuto: Int? = null
    var fwUpdateTime: String? = null
    var manualFirmwareUpdateTime: Long? = null
    var socketType: String? = null
}
