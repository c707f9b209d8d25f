/*
 * Describes one device record as Moshi maps it from JSON, each property bound by @Json to a
 * snake_case key, with nested types for unit entries, promotion data and SD card state. Every
 * constructor parameter has a default, so a record built with no arguments holds empty strings,
 * false, zero or empty lists.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * Most properties are var, so a record can be changed in place, and as a data class its equals and
 * copy cover all these fields. Four fields are nullable: authKey, activateDate, timezone and
 * autoTimezone. Of these, only autoTimezone defaults to null; the other three default to an empty
 * string.
 */
data class DeviceInfo(
    @Json(name = "solsalix_id")
    var solsalix_id: String = "",

    @Json(name = "device_model")
    var deviceModel: String = "",

    @Json(name = "device_name")
    var deviceName: String = "",

    @Json(name = "verified")
    var verified: Boolean =  false,

    @Json(name = "password")
    var password:String = "",

    @Json(name = "public_ip")
    var publicIp:String = "",

    @Json(name = "public_port")
    var publicPort:String  = "",

    @Json(name = "private_ip")
    var privateIp:String  = "",

    @Json(name = "private_port")
    var privatePort:String  = "",

    @Json(name = "auth_key")
    var authKey:String? = "",

    @Json(name = "signal_addr")
    var signalAddr:String = "",

    @Json(name = "online")
    var online: Boolean = false,

    @Json(name = "fw_uptodate")
    var fwUptodate: Boolean = false,

    @Json(name = "fw_force")
    var fwForce: Boolean = false,

    @Json(name = "fw_manual")
    var fwManual: Boolean = false,

    @Json(name = "fw_ver")
    var fwVer: String = "",

    @Json(name = "agent_ver")
    var agentVer: String = "",

    @Json(name = "features")
    var features: List<Int> = listOf(),

    @Json(name = "ctrl_stats")
    var ctrlStats: String = "",

    @Json(name = "module_info")
    var moduleInfo: String = "",

    @Json(name = "utc_offset")
    var utcOffset: Int = 0,

    @Json(name = "activate_date")
    var activateDate: String? = "",

    @Json(name = "meta_info")
    var metaInfo: MetaInfo = MetaInfo(),

    @Json(name = "units")
    var units: List<Unit> = listOf(),

    @Json(name = "pin_code")
    var pinCode: String = "",

    @Json(name = "lat")
    var lat: Long = 0,

    @Json(name = "promotion_info")
    var promotionInfo: PromotionInfo = PromotionInfo(),

    @Json(name = "DCD")
    var dCD: String = "",

    @Json(name = "device_token")
    var deviceToken: String = "",

    @Json(name = "da_url")
    var daUrl: String = "",

    @Json(name = "da_url_v6")
    var daUrlV6: String = "",

    @Json(name = "login_time")
    var loginTime: String = "",

    @Json(name = "local_liveview")
    var localLiveview: String = "",

    @Json(name = "local_liveview_v6")
    var localLiveviewV6: String = "",

    @Json(name = "fw_latest")
    var fwLatest: String = "",

    @Json(name = "agent_latest")
    var agentLatest: String = "",

    @Json(name = "fw_latest_size")
    var fwLatestSize: String = "0",

    @Json(name = "olson_tz")
    var timezone: String? = "",

    @Json(name = "controlled_by_3rd_party")
    var controlledBy3rdParty: Boolean = false,

    @Json(name = "auto_tz")
    var autoTimezone: Boolean? = null,

    @Json(name = "sd_state")
    var sdStateInfoList: List<SdStateInfo> = listOf()
) {

    // Inside DeviceInfo this nested class shadows kotlin.Unit, so the units property above holds
    // these entries rather than the Kotlin Unit type.
    data class Unit(
        @Json(name = "uid")
        var uid: Int = 0,

        @Json(name = "model")
        var model: String = "",

        @Json(name = "sub_id")
        var subId: String = "",

        @Json(name = "setting")
        var setting: List<Int> = listOf(),

        @Json(name = "status")
        var status: List<Int> = listOf(),

        @Json(name = "version")
        var version: String = ""
    )

    // level and token are var while type and sid are val, so only the first two can change after
    // construction.
    data class PromotionInfo(
        @Json(name = "level")
        var level: Int = 0,

        @Json(name = "token")
        var token: Int = 0,

        @Json(name = "type")
        val type: Int = 0,

        @Json(name = "sid")
        val sid: Int = 0
    )



    // Both fields are read-only ints defaulting to 0, so an entry built without arguments has uid
    // 0 and state 0.
    data class SdStateInfo(
        @Json(name = "uid")
        val uid: Int = 0,

        @Json(name = "state")
        val state: Int = 0
    ) {

        /**
         * The codes run 39 to 46 and 80 to 85 with gaps, so ordinals never match them; for
         * example, SD_Normal has ordinal 0 but code 39.
         */
        enum class SdState(value: Int) {

            SD_Normal(39),
            SD_Plug_In(40),

            SD_UnPlug(41),
            SD_Formatting(43),

            SD_Format_Fail(45),
            SD_No_SDCard(46),

            SD_Full_Alert(80),
            SD_Write_Failed(81),

            SD_Plug_and_No_SDCard(82),
            SD_Plug_and_Write_Failed(83),

            SD_Plug_and_Normal(84),
            SD_Plug_and_Formatting(85),

            /**
             * This entry carries 0, the same number SdStateInfo.state takes by default.
             */
            Unknow_State(0)
        }
    }

}
