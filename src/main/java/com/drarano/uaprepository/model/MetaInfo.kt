/*
 * Holds metadata that Moshi maps from the JSON keys named in each @Json annotation: room and photo
 * fields, firmware update settings, the Wi-Fi name, four preset strings, and lists of modules and
 * contacts, where each module has its own contacts. Every property has a default, so each class
 * can be built with no arguments.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * fwIsAuto is typed Any, so its runtime type follows whatever the decoder produces; its default is
 * the Int 1.
 */
data class MetaInfo(
    @Json(name = "photo_index")
    var photoIndex: String = "",

    @Json(name = "room_type")
    var roomType: String = "",

    @Json(name = "socketType")
    var socketType: String = "",

    @Json(name = "Modules")
    var modules: List<Module> = emptyList(),

    @Json(name = "contacts")
    var contacts: List<Contact> = emptyList(),

    @Json(name = "fwUpdateTime")
    var fwUpdateTime: String? = "",

    @Json(name = "fwIsAuto")
    var fwIsAuto: Any = 1,

    @Json(name = "wifiSSID")
    var wifiSSID: String? = "",

    @Json(name = "APP_PT_PRESET_1")
    var APP_PT_PRESET_1: String? = null,
    @Json(name = "APP_PT_PRESET_2")
    var APP_PT_PRESET_2: String? = null,
    @Json(name = "APP_PT_PRESET_3")
    var APP_PT_PRESET_3: String? = null,
    @Json(name = "APP_PT_PRESET_4")
    var APP_PT_PRESET_4: String? = null,

    @Json(name = "manualFirmwareUpdateTime")
    var manualFirmwareUpdateTime: Long? = null,
) {
    /**
     * uid and idx default to -1 and type to 0 when no value is supplied.
     */
    data class Module(
        @Json(name = "room_type")
        var roomType: String = "",

        @Json(name = "photo_index")
        var photoIndex: String = "",

        @Json(name = "uid")
        var uid: Int = -1,

        @Json(name = "idx")
        var idx: Int = -1,

        @Json(name = "type")
        var type: Int = 0,

        @Json(name = "name")
        var name: String = "",

        @Json(name = "contacts")
        var contacts: List<Contact> = emptyList(),
    )

    /**
     * Only Contact is marked Serializable; MetaInfo and Module are not.
     */
    data class Contact(
        @Json(name = "name")
        var name: String = "",
        @Json(name = "tel")
        var tel: String = "",
    ) : Serializable
}
