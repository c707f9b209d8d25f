package com.drarano.unify.model

class Setting {
    var mic: Mic? = null
    var speaker: Speaker? = null
    var ptz: Ptz? = null

    /**
     * A null band24 or band5 means that band is absent. isDual defaults to true even when both
     * bands are null.
     */
    data class Bands(
        val isDual: Boolean = true,
        val band24: Band24? = null,
        val band5: Band5? = null,
        val isUnify: Boolean = false,
        val isULinked: Boolean = false,
    )

    /**
     * meshLimit defaults to 1, while every other Int defaults to 0.
     */
    data class Device(
        val id: String = "",
        val mac: String = "",
        val version: String = "",
        val alias: String = "",
        val aliasEncrypted: Boolean = false,
        val bluetoothAddress: String = "",
        val bootTime: String = "",
        val buzzerVolume: Int = 0,
        val className: String = "",
        val cloudId: String = "",
        val countryCode: String = "",
        val dhcpPool: String = "",
        val firstTimeDeviceTransferSucceedFlag: Boolean = false,
        val friendlyName: String = "",
        val id1: String = "",
        val ipAddress: String = "",
        val ipMask: String = "",
        val isAp: Boolean = false,
        val isBeeperEnable: Boolean = false,
        val isEnableRadius: Boolean = false,
        val isProduction: Boolean = false,
        val isRemoteUpgReport: Boolean = false,
        val isWifiReEnable: Boolean = false,
        val isWpsActive: Boolean = false,
        val limitedWifiPower: Int = 0,
        val locationId: String = "",
        val model: String = "",
        val name: String = "",
        val netName: String = "",
        val onboardingChannelSwitch: String = "",
        val onboardingDualBand: Boolean = false,
        val onboardingWifiType: String = "",
        val osVersion: String = "",
        val productCode: String = "",
        val productIcon: String = "",
        val ssid: String = "",
        val userCode: String = "",
        val welcomeDialog: Boolean = false,
        val isMeshDSS: Boolean = false,
        val validSerial: Boolean = false,
        val isDLINKNext: Boolean = false,
        val meshLimit: Int = 1,
        val vendorSsid: String = "",
        val querySSIDDetailSupported : Boolean = false,
        val cardinalSupported : Boolean = false,

        ) {
        fun getApName(): String {
            // name wins when non-empty. Otherwise friendlyName is returned, and that may be empty
            // too.
            return if (name.isNotEmpty()) name else (friendlyName ?: "")
        }
    }

    enum class WiFiRadioState {
        RadioUp,
        RadioDown,
    }

    /**
     * An unspecified Band24 or Band5 defaults to RadioUp, not RadioDown.
     */
    data class Band24(val state: WiFiRadioState = WiFiRadioState.RadioUp, val ssid: String = "", val pskString: String = "")
    data class Band5(val state: WiFiRadioState = WiFiRadioState.RadioUp, val ssid: String = "", val pskString: String = "")

    enum class LedType {
        Off,
        On,
    }

    data class SystemLed(val state: LedType = LedType.On)

    internal class Properties {
        var btMesh = false
        /**
         * Starts as dual-band with neither band filled in, so isBandUp-style checks over it see no
         * radio as up.
         */
        var band = Bands(isDual = true)

        var countryCode = ""
    }

    data class SmartBulbColor(
        val r: Int,
        val g: Int,
        val b: Int,
        val isPowered: Boolean,
        val colorTemperature: Int,
        val brightness: Int,
    ) {
        /**
         * True only when r, g and b all lie in 0..255. For example, r=-1 with g=b=0 yields false,
         * so one out-of-range channel marks the bulb as not supporting colour.
         */
        val supportColors : Boolean get() = r in 0..255 && g in 0..255 && b in 0..255

        override fun toString(): String {
            return "SmartBulbColor(r=${r}, g=${g}, b=${b}, isPowered=${isPowered}, colorTemperature=${colorTemperature}, brightness=${brightness})"
        }
    }

    internal class GuestWiFi {
        data class Network(
            val state: WiFiRadioState,
            val isAuth: Boolean,
            val lanAccess: Boolean,
            val securityType: Int,
            val ssid: String,
            val pskString: String,
        )

        data class QRNetwork(
            val securityType: Int,
            val ssid: String,
            val pskString: String,
        )

        /**
         * Both guest bands start with the radio down, isAuth false, lanAccess true, securityType
         * 5, and an empty ssid and pskString.
         */
        var band24 = Network(
            WiFiRadioState.RadioDown, false, true, 5, "", ""
        )
        var band5 = Network(
            WiFiRadioState.RadioDown, false, true, 5, "", ""
        )
    }

    data class SubWifi(
            val id: Int,
            val isEnabled: Boolean,
            val band24: WifiInfo,
            val band5: WifiInfo,
    )

    data class InternetConnection(
            val Connect: Boolean,
            val LinkStatus: Int,
            val ConnectErrorCode: Int,

    )

    data class NetworkStatistic(
            val uploadCount: Int,
            val downloadCount: Int,
            val uploadSpeed: Int,
            val downloadSpeed: Int,
            val uploadTime: Long,
            val downloadTime: Long,
    )

    data class GoogleApp(
        val isOnboarded: Boolean,
        val isEnabled: Boolean
    )

    data class AmazonApp(
        val activationCode: String,
        val serialNumber: String,
    )

    enum class Statistic24G{
        Above60,
        Between30to60,
        Under30
    }

    override fun toString(): String {
        var bandStr = "Unknow"
        // Prints only whether each band is present, never its ssid or pskString. With no band set,
        // the text stays "Unknow".
        if (bands?.band24 != null || bands?.band5 != null) {
            bandStr = "Band24:${bands?.band24!=null}, Band5:${bands?.band5!=null}"
        }

        // The guest networks contribute only their radio state and isAuth, so guest ssid and
        // pskString stay out of the result.
        return String.format("Setting(%s, Guest0(%s,%s), Guest1(%s,%s), %s, %s(%s), %s)",
            bandStr,
            guestWiFi.band24.state,
            guestWiFi.band24.isAuth,
            guestWiFi.band5.state,
            guestWiFi.band5.isAuth,
            mic.toString(),
            speaker.toString(),
            ptz.toString(),
            subSwitches.toString(),
        )

    }

    fun isBandUp(): Boolean {
        // True if either band is RadioUp. A null bands, or both bands null, gives false.
        return bands?.band24?.state == WiFiRadioState.RadioUp || bands?.band5?.state == WiFiRadioState.RadioUp
    }

    data class AccessPoint(
        val authDropInMins: Long,
        val authSolicitationIntervalSecs: Long,
        val countryRegion: Int,
        val countryRegionA: Int,
        val isFTCapable: Boolean,
        val isWdsSupport: Boolean,
        val maxStaNum: Int,
        val apModel: String,
        val wifiType: String,
    )

    data class DevicesCapability(
        val dualBand: Boolean,
    )

    data class WifiDailySchedule(
        val enable: Boolean,
        val from: String,
        val to: String,
    )

    data class Parental(
            val timeZone: String,
            val mode : Int,
            val updateAt : Int,
            val parentalRule: List<ParentalRule>,
            val doSchedule : Boolean)
    data class ParentalRule(val id : String,
                            val actionCode : Int,
                            val actionDate: String,
                            val queryMode : Int,
                            val targetGroupNames : List<String>,
                            val dailySchedule: WifiDailySchedule,
                            val dailyScheduleSupported : Boolean,
                            val daysOfWeek : List<Boolean>,
                            val sigNatures : List<String>
                          )

    data class GroupSchedule(
            val type: Int = 0,
            val mode: Int = 0,
            val id: String = "",
            val containSelfGroup: Boolean = false,
            val skipWeekends: Boolean = false,
            val updateAt: Int = 0,
            val groupRuleList: List<GroupRuleInfo> = arrayListOf()
    ){

        // Returns null on an empty list. If several rules share the same type and mode, the first
        // one in list order is returned.
        fun getGroupSchedule(type : Int,  mode : Int) : GroupRuleInfo?{
            if(groupRuleList == null || groupRuleList.isEmpty()){
                return null
            }
            return  groupRuleList.find { it.type == type && it.mode == mode }
        }

        // Matches groupId against ruleId, not against a group name. Returns the first match, or
        // null.
        fun haveGroup(groupId : String): GroupRuleInfo?{
            if(groupRuleList == null || groupRuleList.isEmpty()){
                return null
            }
            return groupRuleList.find { it.ruleId == groupId }
        }
    }

    data class WifiScheduleExt(val weekdayRule : WifiDailySchedule?,
                               val weekendRule : WifiDailySchedule?,
                               val customRuleList : List<WifiCustomSchedule>?,
                               val activeRule : String)

    data class Statistic24Ghz(
        val rssi: Int,
    )

    data class Group(
        val name: String,
        val count: Int,
    )

    data class OBSwitch(
        val isDelayAfterInstallRequired: Boolean,
        val isPostCalibrationRequired: Boolean,
        val isSetGHZ24TransmitPowerRequired: Boolean,
        val isSetGHZ5TransmitPowerRequired: Boolean,
        val isPostBoostRequired: Boolean,
        val isPostPrioritizeRequired: Boolean,
        val isEnableMove: Boolean,
        val isTFTP: Boolean,
        val is2Core: Boolean,
    )

    data class VITBWRulesSettings(
        val isEnabled : Boolean,
        val activeRule: String,
        val customRules : List<WifiCustomSchedule>
    )
}
