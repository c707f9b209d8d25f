package com.drarano.uaprepository.model

import L9.o_2

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. Strings default
 * to "" rather than null. Only authKey, activateDate, timezone and autoTimezone are nullable, and
 * autoTimezone alone starts as null, which keeps "unset" apart from false. Fields are var, so
 * equals and hashCode change when one is reassigned.
 */
data class DeviceInfo(
    @o_2(name = "solsalix_id")
    var solsalix_id: String = "",

    @o_2(name = "device_model")
    var deviceModel: String = "",

    @o_2(name = "device_name")
    var deviceName: String = "",

    @o_2(name = "verified")
    var verified: Boolean =  false,

    @o_2(name = "password")
    var password:String = "",

    @o_2(name = "public_ip")
    var publicIp:String = "",

    @o_2(name = "public_port")
    var publicPort:String  = "",

    @o_2(name = "private_ip")
    var privateIp:String  = "",

    @o_2(name = "private_port")
    var privatePort:String  = "",

    @o_2(name = "auth_key")
    var authKey:String? = "",

    @o_2(name = "signal_addr")
    var signalAddr:String = "",

    @o_2(name = "online")
    var online: Boolean = false,

    @o_2(name = "fw_uptodate")
    var fwUptodate: Boolean = false,

    @o_2(name = "fw_force")
    var fwForce: Boolean = false,

    @o_2(name = "fw_manual")
    var fwManual: Boolean = false,

    @o_2(name = "fw_ver")
    var fwVer: String = "",

    @o_2(name = "agent_ver")
    var agentVer: String = "",

    @o_2(name = "features")
    var features: List<Int> = listOf(),

    @o_2(name = "ctrl_stats")
    var ctrlStats: String = "",

    @o_2(name = "module_info")
    var moduleInfo: String = "",

    @o_2(name = "utc_offset")
    var utcOffset: Int = 0,

    @o_2(name = "activate_date")
    var activateDate: String? = "",

    @o_2(name = "meta_info")
    var metaInfo: MetaInfo = MetaInfo(),

    @o_2(name = "units")
    var units: List<Unit> = listOf(),

    @o_2(name = "pin_code")
    var pinCode: String = "",

    @o_2(name = "lat")
    var lat: Long = 0,

    @o_2(name = "promotion_info")
    var promotionInfo: PromotionInfo = PromotionInfo(),

    @o_2(name = "DCD")
    var dCD: String = "",

    @o_2(name = "device_token")
    var deviceToken: String = "",

    @o_2(name = "da_url")
    var daUrl: String = "",

    @o_2(name = "da_url_v6")
    var daUrlV6: String = "",

    @o_2(name = "login_time")
    var loginTime: String = "",

    @o_2(name = "local_liveview")
    var localLiveview: String = "",

    @o_2(name = "local_liveview_v6")
    var localLiveviewV6: String = "",

    @o_2(name = "fw_latest")
    var fwLatest: String = "",

    @o_2(name = "agent_latest")
    var agentLatest: String = "",

    @o_2(name = "fw_latest_size")
    var fwLatestSize: String = "0",

    @o_2(name = "olson_tz")
    var timezone: String? = "",

    @o_2(name = "controlled_by_3rd_party")
    var controlledBy3rdParty: Boolean = false,

    @o_2(name = "auto_tz")
    var autoTimezone: Boolean? = null,

    @o_2(name = "sd_state")
    var sdStateInfoList: List<SdStateInfo> = listOf()
) {

    // Inside DeviceInfo this name shadows kotlin.Unit, so units holds these records, and code here
    // that means kotlin.Unit must qualify it.
    data class Unit(
        @o_2(name = "uid")
        var uid: Int = 0,

        @o_2(name = "model")
        var model: String = "",

        @o_2(name = "sub_id")
        var subId: String = "",

        @o_2(name = "setting")
        var setting: List<Int> = listOf(),

        @o_2(name = "status")
        var status: List<Int> = listOf(),

        @o_2(name = "version")
        var version: String = ""
    )

    data class PromotionInfo(
        @o_2(name = "level")
        var level: Int = 0,

        @o_2(name = "token")
        var token: Int = 0,

        @o_2(name = "type")
        val type: Int = 0,

        @o_2(name = "sid")
        val sid: Int = 0
    )



    // state is a raw Int that nothing here converts to SdState.
    data class SdStateInfo(
        @o_2(name = "uid")
        val uid: Int = 0,

        @o_2(name = "state")
        val state: Int = 0
    ) {

        /**
         * Codes are sparse (42 and 44 are absent), and Unknow_State comes last yet has 0, so an
         * ordinal never equals its code. value is a plain constructor parameter and is not kept as
         * a property.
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

            Unknow_State(0)
        }
    }

}
