/*
 * Holds the state of one device-setup session and decides which setup flow and protocol bits it
 * uses. setDeviceParameter turns a nested category → model → Hardware → version map into
 * DeviceParameter entries in mDeviceList. findSelectParameter then picks the entry that matches
 * mSelectModel and mSelectHwVer, stores it in selectParameter and updates cameraType. initialFlow
 * reads mCategory and selectParameter to set mFlow and OR bits into mProtocol, so it only sees a
 * selection made before it is called. Each DeviceParameter answers feature questions by looking up
 * integer ids in the feature list chosen for an agent version string.
 */
package com.drarano.unify.model

import com.squareup.moshi.Json
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.json.JSONArray
import java.util.Locale

open class SetupData {

    companion object {
        /**
         * The protocol values are single bits that are combined with or, so one session can carry
         * several; for example, mProtocol 1 or PROTOCOL_UNIFY gives 5.
         */
        var PROTOCOL_DCP = 1
        var PROTOCOL_BLE = 2
        var PROTOCOL_UNIFY = 4

        var OPMODE_SETUP_CODE = "SetupCode"
        var OPMODE_MANUAL = "Manual"

        var FLOW_BLE = "BLE"
        var FLOW_DCP_ETHERNET = "DCP_ETH"
        var FLOW_WPS = "WPS"
        var FLOW_DCP_AP = "DCP_AP"
        var FLOW_GATEWAY = "GATEWAY"
        var FLOW_PAIR = "PAIR"
        var FLOW_DA = "DA"

        /**
         * These are string forms of the ids that is_feature_ethernet, is_feature_ble and
         * is_feature_ap_mode check as the integers 29, 34 and 300.
         */
        var FEATURE_ETHERNET = "29"
        var FEATURE_BLE = "34"
        var FEATURE_APMODE = "300"

        var MAX_PAIR_COUNT = 4
        var MAX_PAIR_COUNT_ZIGBEE = 16

        /**
         * Picks mFlow from mCategory and the selected parameter's features for the given agent
         * version, and sometimes adds PROTOCOL_UNIFY to mProtocol. Callers must set mCategory and
         * selectParameter first. Within each category the checks run in a fixed order, and the
         * first match wins.
         */
        fun initialFlow(setupData: SetupData, agentVersion: String? = null) {
            if (setupData.mCategory == DeviceParameter.TAG_CATEGORY_CAMERA) {
                // A camera with no selected parameter returns here, leaving mFlow and mProtocol as
                // they were.
                if (setupData.selectParameter == null) {
                    return
                }
                val selectParameter = setupData.selectParameter!!
                if (selectParameter.is_feature_ble(agentVersion)) {
                    setupData.mFlow = FLOW_BLE
                } else if (selectParameter. is_feature_ethernet(agentVersion) || selectParameter. is_feature_plc(agentVersion)
                ) {
                    setupData.mFlow = FLOW_DCP_ETHERNET
                } else if (setupData.isBatteryCamModel()) {
                    setupData.mFlow = FLOW_PAIR
                } else {
                    setupData.mFlow = FLOW_DCP_AP
                    // The DA feature replaces the AP flow set just above, and only this camera
                    // branch adds the UNIFY bit.
                    if (selectParameter. is_feature_da(agentVersion)) {
                        setupData.mFlow = FLOW_DA
                        setupData.mProtocol = setupData.mProtocol or PROTOCOL_UNIFY
                    }
                }
            } else if (setupData.mCategory == DeviceParameter.TAG_CATEGORY_GATEWAY) {
                setupData.mFlow = FLOW_GATEWAY
            } else if (setupData.mCategory == DeviceParameter.TAG_CATEGORY_PLUG) {
                // For plugs, BLE and DA set the flow without touching mProtocol. Otherwise only
                // the UNIFY bit is added, and mFlow keeps its previous value.
                if (setupData.selectParameter != null) {
                    val selectParameter = setupData.selectParameter!!
                    if (selectParameter. is_feature_ble(agentVersion)) {
                        setupData.mFlow = FLOW_BLE
                    } else if (selectParameter. is_feature_da(agentVersion)) {
                        setupData.mFlow = FLOW_DA
                    } else {
                        setupData.mProtocol = setupData.mProtocol or PROTOCOL_UNIFY
                    }
                } else {
                    setupData.mProtocol = setupData.mProtocol or PROTOCOL_UNIFY
                }
            } else if (setupData.mCategory == DeviceParameter.TAG_CATEGORY_SENSOR) {
                // A sensor with no selected parameter falls through this if, so neither mFlow nor
                // mProtocol changes.
                if (setupData.selectParameter != null) {
                    val selectParameter = setupData.selectParameter!!
                    if (selectParameter. is_feature_ble(agentVersion)) {
                        setupData.mFlow = FLOW_BLE
                    } else if (selectParameter. is_feature_da(agentVersion)) {
                        setupData.mFlow = FLOW_DA
                        setupData.mProtocol = setupData.mProtocol or PROTOCOL_UNIFY
                    } else {
                        setupData.mFlow = FLOW_PAIR
                        setupData.mProtocol = setupData.mProtocol or PROTOCOL_UNIFY
                    }
                }
            } else {
                // Any other category, including an empty mCategory, gets the pair flow plus the
                // UNIFY bit.
                setupData.mFlow = FLOW_PAIR
                setupData.mProtocol = setupData.mProtocol or PROTOCOL_UNIFY
            }
        }
    }

    /**
     * Scans mDeviceList in order and takes the first entry whose model equals mSelectModel
     * ignoring case and whose version passes equalsVer. That entry becomes selectParameter and
     * also sets cameraType.
     */
    fun findSelectParameter(): DeviceParameter? {
        mDeviceList.forEach {
            if (it.model.compareTo(mSelectModel, true) == 0 &&
                it.equalsVer(mSelectModel, mSelectHwVer)) {
                selectParameter = it
                parseCameraType(selectParameter)
                return selectParameter
            }
        }
        // When nothing matches, the previous selectParameter is returned unchanged. That may be
        // null or an earlier selection.
        return selectParameter
    }

    /**
     * This is the entry chosen by findSelectParameter. initialFlow, isBleEthernetModel and
     * isWiFiEthernetModel all read it.
     */
    var selectParameter: DeviceParameter? = null
    /**
     * This list is rebuilt by setDeviceParameter and searched by findSelectParameter. It is empty
     * until setDeviceParameter runs.
     */
    var mDeviceList = mutableListOf<DeviceParameter>()

    var mSelectModel: String = ""
    var mSelectHwVer: String = ""
    /**
     * cameraType keeps this value unless parseCameraType finds one of its three features on the
     * selected entry.
     */
    var cameraType: CameraModel =
        CameraModel.NIPCA
    /**
     * mFlow stays empty until initialFlow assigns a flow. Some branches of initialFlow leave it
     * untouched.
     */
    var mFlow: String = ""
    var mProtocol: Int = 0
    var logSavepath: String = ""
        private set

    /**
     * A null or empty path is ignored, so the previously stored path stays.
     */
    fun setLogSavePath(strPath: String?) {

        if (strPath.isNullOrEmpty()) {
            return
        } else {
            logSavepath = strPath
        }
    }

    var mOpMode: String = OPMODE_SETUP_CODE
    var mCategory: String = ""
    var mRecoveryMode: Boolean = false
    var mRecoveryMac: String = ""
    var mRecoveryPassword: String = ""
    var mCurrentWifi: String = ""
    var mAddShortcut: Boolean = false
    var mAutoUpgrade: Boolean = true
    var mNeedSetContact: Boolean = false
    var mNeedSetWifi: Boolean = true

    var logMac: String = ""
    var logAgent: String = ""
    var logMode: String = ""
    var logResult: String = "0"
    var logReason: String = ""
    var mSocketIcon: String = ""
    var pinCode: String = ""
    var deviceToken: String = ""

    var isBundleKitFlow = false
    var isEU = false

    /**
     * Matches on the raw mSelectModel as a case-insensitive substring, so it does not need a
     * selected parameter.
     */
    fun isBatteryCamModel(): Boolean {
        return mSelectModel.contains(
            "2800LH",
            true
        )
    }

    /**
     * Both checks use the "default" feature list, because no agent version is passed. A null
     * selectParameter yields false.
     */
    fun isBleEthernetModel(): Boolean {
        return selectParameter?. is_feature_ethernet() == true
                && selectParameter?. is_feature_ble() == true
    }

    fun isWiFiEthernetModel(): Boolean {
        return selectParameter?. is_feature_ethernet() == true
                && selectParameter?. is_feature_wireless() == true
    }

    /**
     * Looks up a value in nested maps with a dotted key. A null map or key gives null, and so does
     * a missing segment at any depth.
     */
    private fun getObjectByTag(objSrc: HashMap<String, Any>?, key: String?): Any? {
        if (objSrc == null || key == null) {
            return null
        }

        // a key like "parent.child" walks down into the nested maps
        if (key.contains(".")) {
            // For example, "m1.Hardware.A" splits into "m1", and the recursion continues with
            // "Hardware.A" inside objSrc["m1"].
            val strNowKey = key.substring(0, key.indexOf("."))
            val strNextKey = key.replace("$strNowKey.", "")

            // If the intermediate value is not a HashMap, this cast throws instead of returning
            // null.
            return getObjectByTag(objSrc[strNowKey] as HashMap<String, Any>?, strNextKey)
        }

        return objSrc[key]
    }

    /**
     * Checks nipca, then alpha, then appro against the "default" feature list. The first match
     * wins, and with no match cameraType keeps its current value.
     */
    private fun parseCameraType(deviceParameter: DeviceParameter?) {
        if (deviceParameter == null) {
            return
        }
        if (deviceParameter.is_feature_nipca(null)) {
            cameraType = CameraModel.NIPCA
        } else if (deviceParameter.is_feature_alpha(null)) {
            cameraType = CameraModel.ALPHA
        } else if (deviceParameter.is_feature_appro(null)) {
            cameraType = CameraModel.APPRO
        }
    }

    /**
     * Pairs a category tag with the raw subtree read for it, so the loop below knows which
     * category each model belongs to.
     */
    inner class DevMap(var category: String, var obj: Any?)

    /**
     * category (Camera/Gateway/Sensor/Plug) - Model - Hardware - Hw_ver - Setup_qig/Feature/SSID_Prefix/SocketList
     */
    fun setDeviceParameter(deviceParameter: HashMap<String, Any>?) {
        /**
         * A null argument returns before the clear below, so the old mDeviceList survives.
         */
        if (deviceParameter == null) {
            return
        }

        /**
         * let is called without ?., so each of the four categories is added even when its subtree
         * is absent. Null subtrees are then skipped at the obj == null check. Categories are
         * processed in the order camera, gateway, sensor, plug.
         */
        val list = mutableListOf<DevMap>()
        getObjectByTag(deviceParameter, DeviceParameter.TAG_CATEGORY_CAMERA).let {
            list.add(
                DevMap(
                    DeviceParameter.TAG_CATEGORY_CAMERA,
                    it
                )
            )
        }
        getObjectByTag(deviceParameter, DeviceParameter.TAG_CATEGORY_GATEWAY).let {
            list.add(
                DevMap(
                    DeviceParameter.TAG_CATEGORY_GATEWAY,
                    it
                )
            )
        }
        getObjectByTag(deviceParameter, DeviceParameter.TAG_CATEGORY_SENSOR).let {
            list.add(
                DevMap(
                    DeviceParameter.TAG_CATEGORY_SENSOR,
                    it
                )
            )
        }
        getObjectByTag(deviceParameter, DeviceParameter.TAG_CATEGORY_PLUG).let {
            list.add(
                DevMap(
                    DeviceParameter.TAG_CATEGORY_PLUG,
                    it
                )
            )
        }

        /**
         * The clear happens inside the try. An exception stops the parse, but entries added before
         * it stay in mDeviceList.
         */
        try {
            mDeviceList.clear()
            for (i in 0 until list.size) {
                val map = list[i]
                if (map.obj == null) {
                    continue
                }

                val mapObj = map.obj as HashMap<String, Any>
                for (model in mapObj.keys) {
                    // A model without a Hardware map makes !! throw, which ends the whole parse at
                    // this point.
                    val mapHardware =
                        (getObjectByTag(mapObj, "$model.Hardware") as HashMap<String, Any>?)!!
                    for (hver in mapHardware.keys) {
                        val dev = DeviceParameter()
                        dev.model = model
                        dev.category = map.category
                        dev.ver = hver

                        // All four per-version keys are optional. A missing key leaves the
                        // DeviceParameter default for that field.
                        var obj = getObjectByTag(mapHardware, "$hver.Setup_qig")
                        if (obj != null) {
                            dev.setupqig = obj as HashMap<String, Any>
                        }
                        obj = getObjectByTag(mapHardware, "$hver.Feature")
                        if (obj != null) {
                            dev.features = obj as HashMap<String, Any>
                        }
                        obj = getObjectByTag(mapHardware, "$hver.SSID_Prefix")
                        if (obj != null) {
                            dev.ssidPrefix = obj as String
                        }
                        obj = getObjectByTag(mapHardware, "$hver.${DeviceParameter.TAG_SOCKET_LIST}")
                        if (obj != null) {
                            dev.parseSocketList(obj as List<HashMap<String, Any>>)
                        }

                        mDeviceList.add(dev)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Describes one model/hardware-version pair: its category, setup_qig map, per-agent feature
     * lists, SSID prefix and socket lists.
     */
    class DeviceParameter {

        companion object {
            const val TAG_CATEGORY_NAS = "NAS"
            const val TAG_CATEGORY_NVR = "NVR"
            const val TAG_CATEGORY_ROUTER = "Router"
            const val TAG_CATEGORY_CAMERA = "Camera"
            const val TAG_CATEGORY_GATEWAY = "Gateway"
            const val TAG_CATEGORY_SENSOR = "Sensor"
            const val TAG_CATEGORY_PLUG = "Plug"
            const val TAG_CATEGORY_OTHER = "Other"

            const val TAG_MANUAL_MODE = "manual"
            const val TAG_SOCKET_LIST = "SocketList"
        }

        var ssidPrefix: String? = null
        /**
         * Each instance builds its own Moshi the first time parseSocketList needs it.
         */
        val moshi: Moshi by lazy { Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build() }

        var ver: String = ""

        // "A", empty and "default" are equivalent; only the first letter counts
        private fun transform(model: String?, hw_ver: String?): String {
            return if (hw_ver.isNullOrEmpty() || hw_ver == "default") "A" else
                hw_ver.uppercase(Locale.getDefault()).substring(0, 1)
        }

        /**
         * The versions are equal when their first letters agree, so "a1" and "A3" match each
         * other, and an empty mSelectHwVer matches "default".
         */
        fun equalsVer(model: String?, hw_ver: String?): Boolean {
            return transform(model, ver) == transform(model, hw_ver)
        }

        var model: String = ""
        var features = HashMap<String, Any>()
        var category: String = ""
        var setupqig = HashMap<String, Any>()

        // socket
        var socketMap = HashMap<String, List<SocketInfo>>()
        /**
         * Fields missing from the JSON fall back to empty strings.
         */
        data class SocketInfo(
            @Json(name="name") val name: String = "",
            @Json(name="icon") val icon: String = ""
        )
            /**
             * This is the reflected List<SocketInfo> type that the Moshi adapter needs to parse a
             * JSON array.
             */
            private val stringToListSocketInfo by lazy { Types.newParameterizedType(List::class.java, SocketInfo::class.java) }
        /**
         * Each map in the list maps a mode key to an array of socket entries. Each array is parsed
         * into SocketInfo objects and stored under its key in socketMap.
         */
        fun parseSocketList(socketList: List<HashMap<String, Any>>) {
            var keyMode = ""

            socketList.forEach {
                it.forEach {
                    try {
                        keyMode = it.key!!
                        val value = it.value!!
                        var listSocketInfo: List<SocketInfo>? = null
                        // Values that are not lists leave listSocketInfo null, so they are never
                        // stored.
                        if (value is List<*>) {
                            // The raw list is first written as JSON text by JSONArray, then read
                            // back through Moshi into typed objects.
                            val strValue = JSONArray(value).toString()

                            listSocketInfo = moshi.adapter<List<SocketInfo>>(stringToListSocketInfo).fromJson(strValue)
                            if (listSocketInfo == null) {
                                listSocketInfo =
                                    mutableListOf()
                            }
                        }

                        // Empty or unparsed lists are not stored. A key that appears again in a
                        // later map overwrites the earlier list.
                        if (listSocketInfo?.size ?: 0 > 0) {
                            socketMap[keyMode] = listSocketInfo as List<SocketInfo>
                        }
                    } catch (e: Exception) {
                        // A failure is caught per entry, so the remaining entries are still
                        // processed.
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * Only camera entries have an outfit. The result is the first element of the setup_qig
         * "outfit" list, or "" for any other category or when the key is absent.
         */
        fun get_outfit(): String {
            if (category == TAG_CATEGORY_CAMERA) {
                @Suppress("UNCHECKED_CAST")
                val outfitList = setupqig["outfit"] as ArrayList<String>?
                if (outfitList != null) {
                    return outfitList[0]
                }
            }
            return ""
        }

        /** [get_outfit] in the property form the device profile screen reads. */
        val _outfit: String
            @JvmName("outfitOf") get() = get_outfit()

        /**
         * Each is_feature_ wrapper passes one integer id to checkFeature. Without an agent
         * version, the lookup uses the "default" feature list.
         */
        fun is_feature_wifi_5g(agentVersion: String? = null):Boolean {
            return checkFeature(agentVersion, 3)
        }
        fun is_feature_wifi_2_4g(agentVersion: String? = null):Boolean {
            return checkFeature(agentVersion, 2)
        }

        fun is_feature_wireless(agentVersion: String? = null):Boolean {
            return checkFeature(agentVersion, 24)
        }
        fun is_feature_wps(agentVersion: String? = null):Boolean {
            return checkFeature(agentVersion, 32)
        }
        fun is_feature_ethernet(agentVersion: String? = null):Boolean {
            return checkFeature(agentVersion, 29)
        }
        fun is_feature_ble(agentVersion: String? = null):Boolean {
            return checkFeature(agentVersion, 34)
        }
        fun is_feature_battery(agentVersion: String? = null):Boolean {
            return checkFeature(agentVersion, 106)
        }
        fun is_feature_plc(agentVersion: String? = null):Boolean {
            return checkFeature(agentVersion, 33)
        }
        fun is_feature_wpa3(agentVersion: String? = null):Boolean {
            return checkFeature(agentVersion, 60)
        }
        fun is_feature_wep_open(agentVersion: String? = null):Boolean {
            return checkFeature(agentVersion, 58)
        }
        fun is_feature_ap_mode(agentVersion: String? = null):Boolean {
            // 300:setup ap
            return checkFeature(agentVersion, 300)
        }
        fun is_feature_nipca(agentVersion: String? = null):Boolean {
            // 302
            return checkFeature(agentVersion, 302)
        }
        fun is_feature_alpha(agentVersion: String? = null):Boolean {
            //303
            return checkFeature(agentVersion, 303)
        }
        fun is_feature_appro(agentVersion: String? = null):Boolean {
            //304
            return checkFeature(agentVersion, 304)
        }
        /**
         * or is not short-circuiting, so both ids are always looked up. Either one being present
         * returns true.
         */
        fun is_feature_apmode(agentVersion: String? = null):Boolean {
            // either of features 35 and 36
            return checkFeature(agentVersion,35) or
                    checkFeature(agentVersion, 36)
        }

        fun is_feature_sub_g_pairing(agentVersion: String? = null):Boolean {
            //Sub g pairing
            return checkFeature(agentVersion, 10019)
        }

        fun is_feature_zigbee_pairing(agentVersion: String? = null):Boolean {
            // zigbee pairing
            return checkFeature(agentVersion, 10011)
        }

        fun is_feature_zigbee(agentVersion: String? = null):Boolean {
            return checkFeature(agentVersion, 102)
        }

        fun is_feature_zwave_pairing(agentVersion: String? = null):Boolean {
            // zwave pairing
            return checkFeature(agentVersion, 10012)
        }

        fun is_feature_hubcam(agentVersion: String? = null):Boolean {
            //hubcam
            return checkFeature(agentVersion, 320)
        }

        fun is_feature_lullaby(agentVersion: String? = null):Boolean {
            //lullaby support
            return checkFeature(agentVersion, 19)
        }

        fun is_feature_da(agentVersion: String? = null):Boolean {
            return checkFeature(agentVersion, 316)
        }

        /**
         * For cameras this only tests whether setup_qig has a "wps" key; the value itself is not
         * read. Other categories always give false.
         */
        fun is_feature_support_wps():Boolean {
            return if (category == TAG_CATEGORY_CAMERA) {
                setupqig.containsKey("wps")
            } else {
                false
            }
        }

        /**
         * Returns true only for a camera whose setup_qig list under strkey contains exactly
         * "ethernet". A missing key or a null strkey gives false.
         */
        fun is_feature_support_ethernet(strkey: String?):Boolean {
            if (category == TAG_CATEGORY_CAMERA && strkey != null) {
                @Suppress("UNCHECKED_CAST")
                val configList = setupqig[strkey] as ArrayList<String>?
                configList?.let {
                    return it.contains("ethernet")
                }
            }

            return false
        }

        /**
         * This works like is_feature_support_ethernet but looks for the string "plc".
         */
        fun is_feature_support_plc(strkey: String?):Boolean {
            if (category == TAG_CATEGORY_CAMERA && strkey != null) {
                @Suppress("UNCHECKED_CAST")
                val configList = setupqig[strkey] as ArrayList<String>?
                configList?.let {
                    return it.contains("plc")
                }
            }

            return false
        }

        /**
         * This works like is_feature_support_ethernet but looks for the string "direct".
         */
        fun is_feature_wifi_ap(strkey: String?):Boolean {
            if (category == TAG_CATEGORY_CAMERA && strkey != null) {

                @Suppress("UNCHECKED_CAST")
                val configList = setupqig[strkey] as ArrayList<String>?
                configList?.let {
                    return it.contains("direct")
                }
            }

            return false
        }

        // picks the feature list of the first key contained in the agent version, else "default"
        private fun checkFeature(agentVersion: String? = null, nFeature: Int): Boolean {
            // A null or empty agent version is replaced with "default", which matches a feature
            // key literally named "default".
            val strSelect =
                if (agentVersion.isNullOrEmpty()) {
                    "default"
                } else {
                    agentVersion
                }

            try {
                var strMatchAgentVer = "default"
                // For example, with keys "default" and "v2" and agent version "fw_v2_01", "v2" is
                // contained, so that key's list is used. If several keys are contained, HashMap
                // iteration order decides which one wins.
                for (key in features.keys) {
                    if (strSelect.contains(key)) {
                        strMatchAgentVer = key
                        break
                    }
                }

                // A key with no list makes !! throw. The catch below turns that into false.
                var featureList = features[strMatchAgentVer] as MutableList<Int>?
                if (featureList!!.contains(nFeature)) {
                    return true
                }
                return false
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    }

}
