package com.drarano.uaprepository.model

import L9.o_2
import java.io.Serializable

/**
 * Every property has a default, so MetaInfo() yields a complete object. fwIsAuto is typed Any, so
 * its value need not be the default Int.
 */
data class MetaInfo(
    @o_2(name = "photo_index")
    var photoIndex: String = "",

    @o_2(name = "room_type")
    var roomType: String = "",

    @o_2(name = "socketType")
    var socketType: String = "",

    @o_2(name = "Modules")
    var modules: List<Module> = emptyList(),

    @o_2(name = "contacts")
    var contacts: List<Contact> = emptyList(),

    @o_2(name = "fwUpdateTime")
    var fwUpdateTime: String? = "",

    @o_2(name = "fwIsAuto")
    var fwIsAuto: Any = 1,

    @o_2(name = "wifiSSID")
    var wifiSSID: String? = "",

    @o_2(name = "APP_PT_PRESET_1")
    var APP_PT_PRESET_1: String? = null,
    @o_2(name = "APP_PT_PRESET_2")
    var APP_PT_PRESET_2: String? = null,
    @o_2(name = "APP_PT_PRESET_3")
    var APP_PT_PRESET_3: String? = null,
    @o_2(name = "APP_PT_PRESET_4")
    var APP_PT_PRESET_4: String? = null,

    @o_2(name = "manualFirmwareUpdateTime")
    var manualFirmwareUpdateTime: Long? = null,
) {
    /**
     * Unset uid and idx stay -1, and type stays 0.
     */
    data class Module(
        @o_2(name = "room_type")
        var roomType: String = "",

        @o_2(name = "photo_index")
        var photoIndex: String = "",

        @o_2(name = "uid")
        var uid: Int = -1,

        @o_2(name = "idx")
        var idx: Int = -1,

        @o_2(name = "type")
        var type: Int = 0,

        @o_2(name = "name")
        var name: String = "",

        @o_2(name = "contacts")
        var contacts: List<Contact> = emptyList(),
    )

    /**
     * Only Contact is Serializable, so a Contact can be passed where Java serialization is needed.
     */
    data class Contact(
        @o_2(name = "name")
        var name: String = "",
        @o_2(name = "tel")
        var tel: String = "",
    ) : Serializable
}
