/*
 * Parses a JSON configuration string into device catalog entries, third-party app lists,
 * force-upgrade info, feature flags and a UAPCfg of automation features, then answers lookups
 * against them. startParserLiteConfig must run first. It stores the parsed root map in mMapObj,
 * which every dotted-path lookup through getObjectByTag reads, and then fills the lists by calling
 * parseDevice for each category, parse3RDApp and parseUAPCfg in turn. News follows the same
 * pattern on its own map: startNewsParser stores mNewsMap, which getNewsFileName queries, while
 * getNews parses the string it is given. Device queries such as getDeviceParameter and
 * getDeviceFeatures search devicesList, and the isCamera family checks the raw map.
 */
package com.drarano.uaprepository

import android.os.Environment
import com.drarano.uaprepository.model.AutomationActionRule
import com.drarano.uaprepository.model.AutomationEventRule
import com.drarano.uaprepository.model.NewsPopup
import com.drarano.uaprepository.model.RichActions
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds all parsed config state as Serializable, so the raw maps and lists it keeps are written
 * out with it.
 */
class LiteCfg : Serializable {
    // Classes
    inner class ForceUpgradeInfo(
        val osVersion: String?,
        val latestAppVersion: String?
    ) : Serializable
    private val TAG = "LiteCfg"
    /**
     * Key of the Config section, and also the segment after the model in each device path, as in
     * Device.Camera.<model>.Config.
     */
    private val TAG_CONFIG = "Config"
    var welbenorCountryUrl: String? = null
    var devicesList: ArrayList<DeviceParameter>? = null
    var phone3RDAppList: ArrayList<AppParameter>? = null
    var tablet3RDAppList: ArrayList<AppParameter>? = null
    /**
     * Set only when the config has an ios entry under Config.ForceUpgrade; a later config without
     * that entry leaves the previous value in place.
     */
    var iosForceUpgradeInfo: ForceUpgradeInfo? = null
    var androidForceUpgradeInfo: ForceUpgradeInfo? = null
    /**
     * True only when Config.2fa_after2\.3 holds the string "1"; a numeric 1 does not match the
     * comparison.
     */
    var is2FAEnable = false
    var isRichPush = false
    /**
     * Replaced only when Config.RichActions is a map; otherwise the list from an earlier parse
     * stays.
     */
    var richActions: List<RichActions> = emptyList()
    /**
     * Backing field for uapCfg; startParserLiteConfig replaces it with a fresh UAPCfg on every
     * parse.
     */
    var mUapCfg: UAPCfg? = null
    /** Reading this before startParserLiteConfig creates an empty UAPCfg, which the parse replaces. */
    val uapCfg: UAPCfg
        get() {
            if (mUapCfg == null) {
                mUapCfg = UAPCfg()
            }
            return mUapCfg!!
        }
    /**
     * Also inner, so it carries its LiteCfg. app_name is the JSON key of the entry, and IntroPage
     * is the one list parse3RDApp requires for it.
     */
    inner class AppParameter(
        val app_name: String,
        val app_component: String?,
        val app_class: String?,
        val app_action: String?,
        val app_xhdpi: String?,
        val app_hdpi: String?,
        val app_mdpi: String?,
        val app_IntroPage: Array<String>,
        val app_LID: String?
    ) : Serializable

    /**
     * One catalog entry per model and hardware version: parseDevice builds one for each key under
     * Device.<category>.<model>.Hardware, so a model with two versions yields two entries that
     * share the model, the category and the Config-level arrays.
     */
    inner class DeviceParameter(
        val category: String,
        val model: String,
        val comingsoon: Array<String>,
        val iphone_app: Array<String>,
        val ipad_app: Array<String>,
        val gphone_app: Array<String>,
        val gtablet_app: Array<String>,
        val hwver: String,
        val xhdpi: String,
        val hdpi: String,
        val mdpi: String,
        val setup_qig: Map<String, Array<String>>?,
        val features: Map<String, Array<Int>>?,
        val push_sub: String,
        val ssid_prefix: String,
        val reboot_sec: Int,
        val socketList: List<HashMap<String, Any>>,
        val deviceImageBaseUrl: String,
        val imageTimestamp: String,
        val mountingGuide: String
    ) : Serializable {
        /**
         * The outfit entry is read as a List rather than the declared Array type, which works
         * because generic types are erased at runtime. Returns its first item, or "" when
         * setup_qig or the outfit key is missing; an empty list throws IndexOutOfBoundsException.
         */
        fun get_outfit(): String {
            if (setup_qig != null) {
                val obj: Any? = setup_qig["outfit"]
                if (obj != null) {
                    return (obj as List<String>)[0]
                }
            }
            return ""
        }
    }

    /**
     * Nested rather than inner, so it can be created without a LiteCfg. Its Schedule, Policy,
     * OneClick, Detail and FunType are inner and need an instance, as in mUapCfg!!.Detail().
     * parseUAPCfg only appends to these lists, so each parse needs a fresh instance.
     */
    class UAPCfg : Serializable {
        var schedule_feature = Schedule()
        var policy_feature = Policy()
        var oneclick_feature = OneClick()
        var funTypes: MutableList<FunType> = ArrayList()
        var settingDetails: MutableList<Detail> = ArrayList()
        var statusDetails: MutableList<Detail> = ArrayList()
        var eventRules: MutableList<AutomationEventRule> = ArrayList()
        var actionRules: MutableList<AutomationActionRule> = ArrayList()
        var deviceStatus: MutableList<Int> = ArrayList()
        var deviceSetting: MutableList<Int> = ArrayList()
        /**
         * Taken whole from UAPConfig.web_pages when present, otherwise left empty.
         */
        var webPages: HashMap<String, Any> = HashMap()
        /**
         * Default kept when UAPConfig.multi_scene_agent is absent.
         */
        var multiSceneAgent = "3.3.1-b01"
        var premium_free_trial = false
        var new_user_free_trial = false

        inner class Schedule : Serializable {
            var setting: MutableList<Int> = ArrayList()
        }

        inner class Policy : Serializable {
            var setting: MutableList<Int> = ArrayList()
            var status: MutableList<Int> = ArrayList()
        }

        inner class OneClick : Serializable {
            var setting: MutableList<Int> = ArrayList()
        }

        /**
         * Filled from one entry of item_types.setting or item_types.status. unit and
         * detect_condition are read only for status entries, so setting entries keep null and 0.
         */
        inner class Detail : Serializable {
            var id = 0
            var type = 0
            var funType = 0
            /**
             * Stored as read from JSON, without converting each number.
             */
            var range: List<Int?>? = null
            var step: List<Int?>? = null
            var unit: String? = null
            var detect_condition = 0
        }

        /**
         * Built from item_types.funcion_type; any field whose key is missing keeps 0 or null.
         */
        inner class FunType : Serializable {
            var id = 0
            var name: String? = null
            var icon: String? = null
            var unit: String? = null
        }
    }

    /**
     * Root map of the last parsed config. getObjectByTag(tag) and isModel read from it, and they
     * return null or false until a parse has stored it.
     */
    private var mMapObj: HashMap<String, Any>? = null
    /**
     * Last parsed config object, held before the cast to a map.
     */
    private var mJsonObj: Any? = null
    /**
     * Set by startNewsParser and read by getNewsObjectByTag; a failed news parse leaves the
     * previous map in place.
     */
    private var mNewsMap: HashMap<String, Any>? = null

    /**
     * Parses jsonStr and fills the fields in a fixed order: country URL, devices, force-upgrade
     * info, 2FA flag, third-party apps, UAPCfg, rich push and rich actions. Any exception is
     * printed and swallowed, so a failure in one step leaves the later steps unrun and the earlier
     * ones filled. It returns the parsed object even when a later step throws, because _mJsonObj
     * is captured before the map cast.
     */
    fun startParserLiteConfig(jsonStr: String?): Any? {
        var _mJsonObj: Any? = null
        try {
            mJsonObj = Json.parserJSON(jsonStr).also { _mJsonObj = it }
            if (mJsonObj != null) {
                // A root that is not a JSON object makes this cast throw, which ends the parse in
                // the catch below.
                mMapObj = mJsonObj!! as HashMap<String, Any>
            }
            if (mMapObj != null) {
                // A non-string value here throws and stops the rest of the parse.
                welbenorCountryUrl = getObjectByTag("Welbenor_countries") as String?
                // Device Parser
                if (devicesList == null) {
                    // The device list is built only once. A later parse keeps the existing list,
                    // and a parse that threw partway leaves a non-null, partial list that is never
                    // rebuilt.
                    devicesList = ArrayList()
                    // parseDevice throws when its category is missing from Device, so the order
                    // matters: a missing category stops every category after it and the rest of
                    // this parse.
                    parseDevice("Camera")
                    parseDevice("Router")
                    parseDevice("NAS")
                    parseDevice("NVR")
                    parseDevice("OTHER")
                    parseDevice("Gateway")
                    parseDevice("Sensor")
                    parseDevice("Plug")
                }

                // forceupdate Parser
                val ForceUpgrade =
                    getObjectByTag("$TAG_CONFIG.ForceUpgrade") as HashMap<String, Any>?
                if (ForceUpgrade != null) {
                    // Each platform entry is optional; os_version and latest_version are read as
                    // strings, and a missing key gives null in the info.
                    val ios = getObjectByTag(
                        ForceUpgrade,
                        "ios"
                    ) as HashMap<String, Any>?
                    if (ios != null) {
                        iosForceUpgradeInfo = ForceUpgradeInfo(
                            ios["os_version"] as String?,
                            ios["latest_version"] as String?
                        )
                    }
                    val android = getObjectByTag(
                        ForceUpgrade,
                        "android"
                    ) as HashMap<String, Any>?
                    if (android != null) {
                        androidForceUpgradeInfo = ForceUpgradeInfo(
                            android["os_version"] as String?,
                            android["latest_version"] as String?
                        )
                    }
                }

                // 2FA Parser
                is2FAEnable = getObjectByTag("$TAG_CONFIG.2fa_after2\\.3") == "1"

                // 3Party App Parser
                if (phone3RDAppList == null && tablet3RDAppList == null) {
                    // Both lists are created before parse3RDApp, which adds to them through !!.
                    // Like the device list, they are filled only on the first parse that finds
                    // both still null.
                    phone3RDAppList = ArrayList()
                    tablet3RDAppList = ArrayList()
                    parse3RDApp()
                }
                // mUapCfg is assigned first because parseUAPCfg returns at once when it is null.
                // It is parsed with every config: one read before the first parse (an empty
                // UAPCfg) would otherwise stay, without the rules and features.
                mUapCfg = UAPCfg()
                parseUAPCfg()
                val richObj = getObjectByTag("$TAG_CONFIG.RichPush")
                // isRichPush is set on every parse, so a later config without "1" clears it.
                isRichPush = richObj != null && richObj == "1"

                // Rich Actions Parser
                val actions = getObjectByTag("$TAG_CONFIG.RichActions")
                // A non-map RichActions entry, or none at all, keeps the previous richActions.
                if (actions is HashMap<*, *>) {
                    richActions =
                        RichActions.Companion.fromRichActions(actions as HashMap<String, Any>)
                }
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        return _mJsonObj
    }

    /**
     * Returns the stored news map, which is the previous one when jsonStr does not parse to an
     * object; a non-map root throws in the cast and is swallowed the same way.
     */
    fun startNewsParser(jsonStr: String?): HashMap<String, Any>? {
        try {
            val newsObj = Json.parserJSON(jsonStr)
            if (newsObj != null) {
                mNewsMap = newsObj as HashMap<String, Any>
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        return mNewsMap
    }

    /**
     * Parses mJsonString on its own, without touching mNewsMap, and builds a popup for language
     * from its lang section. Any failure, such as no lang map, no entry for language or "en", or a
     * timestamp that is not a number, is caught and yields the fallback popup with timestamps "0"
     * and empty texts. An empty map gives the same fallback.
     */
    fun getNews(mJsonString: String?, language: String?): NewsPopup {
        try {
            val map = Json.parserJSON(mJsonString) as HashMap<String?, Any>
            if (map.size > 0) {
                // A missing timestamp key reads as the text "null", which getTimeStampString
                // cannot convert, so the whole popup falls back.
                val releaseTimestamp = map[release_timestamp].toString()
                val startTimestamp = map[start_timestamp].toString()
                val endTimestamp = map[end_timestamp].toString()
                // Fall back to English when the requested language is missing
                var langMap = (map[lang] as HashMap<String?, Any>?)!![language] as HashMap<String?, Any>?
                if (langMap == null) {
                    langMap = (map[lang] as HashMap<String?, Any>?)!!["en"] as HashMap<String?, Any>?
                }
                val title = checkNullString(langMap!![msg_title])
                val body = checkNullString(langMap[msg_body])
                // The placeholders are the key names themselves: each occurrence of
                // start_timestamp and end_timestamp in the time_range text is replaced by its
                // formatted date, and a text without them is returned unchanged.
                val timeRange = checkNullString(langMap[time_range])
                    .replace(start_timestamp, getTimeStampString(startTimestamp))
                    .replace(end_timestamp, getTimeStampString(endTimestamp))
                val releaseTime = checkNullString(langMap[releasetime])
                    .replace(release_timestamp, getTimeStampString(releaseTimestamp))
                // The first argument is empty here and in the fallback alike.
                return NewsPopup(
                    "",
                    releaseTimestamp,
                    startTimestamp,
                    endTimestamp,
                    title,
                    body,
                    timeRange,
                    releaseTime
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return NewsPopup("", "0", "0", "0", "", "", "", "")
    }

    /**
     * Needs startNewsParser first: only the keys come from newsHistory, and every value is looked
     * up in mNewsMap. It returns the first name containing ".json" from the first entry, in key
     * order, that meets three conditions: urgent is "1" in any case, app_type lists both "android"
     * and "solsalix", and one of its sites occurs in site. It returns "" when nothing matches.
     */
    fun getNewsFileName(newsHistory: HashMap<String, Any>?, site: String): String {
        if (newsHistory != null && newsHistory.size > 0) {
            // Keys are copied before the loop, and each one becomes the first segment of a dotted
            // path, so a key that contains a dot is split by the lookup.
            val keys = ArrayList<String>()
            for (key in newsHistory.keys) {
                keys.add(key)
            }
            if (keys.size > 0) {
                for (key in keys) {
                    // Each entry is checked inside its own try, so a missing app_type or site, or
                    // a value of the wrong type, skips only that entry.
                    try {
                        if ((getNewsObjectByTag("$key.$news_urgent") as String?).equals("1", true)) {
                            val appTypes = getNewsObjectByTag("$key.app_type") as ArrayList<String>?
                            if (appTypes!!.contains("android") && appTypes.contains("solsalix")) {
                                val sites = getNewsObjectByTag("$key.site") as ArrayList<String>?
                                for (newsSite in sites!!) {
                                    // Case-sensitive substring test: a site argument that contains
                                    // the listed site text anywhere matches.
                                    if (site.contains(newsSite, false)) {
                                        var files: ArrayList<String>? = ArrayList()
                                        files = getNewsObjectByTag("$key.$news_files") as ArrayList<String>?
                                        if (files != null && files.size > 0) {
                                            for (jsonfile in files) {
                                                if (jsonfile.contains(".json", false)) {
                                                    return jsonfile
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return ""
    }

    /**
     * Dotted-path lookup against the news map; null until startNewsParser has stored a map, or
     * when tag is null.
     */
    fun getNewsObjectByTag(tag: String?): Any? {
        return if (mNewsMap != null) {
            if (tag != null) {
                getObjectByTag(
                    mNewsMap!!, tag
                )
            } else null
        } else null
    }

    // Resolves a dotted path ("a.b.c") through nested maps; "\." escapes a literal dot
    private fun getObjectByTag(srcObj: HashMap<String, Any>?, tag: String?): Any? {
        if (srcObj == null || tag == null) {
            return null
        }
        // Splits at the first dot only when it is not escaped. For Config.2fa_after2\.3 the first
        // dot is at 6 and the backslash at 17, so sub1 is Config and the rest recurses. There the
        // dot at 11 follows the backslash at 10, so it does not split, and the key read is
        // 2fa_after2.3.
        if (tag.indexOf(".") > 0 && tag.indexOf("\\.") != tag.indexOf(".") - 1) {
            val sub1 = tag.substring(0, tag.indexOf("."))
            val sub2 = tag.replace("$sub1.", "")
            // A missing segment ends the walk with null, because the null cast is allowed and the
            // recursion returns null; a segment that is not a map throws ClassCastException.
            return getObjectByTag(srcObj[sub1] as HashMap<String, Any>?, sub2)
        }
        // Unescapes every \. so the stored key keeps its literal dot.
        return srcObj[tag.replace("\\.", ".")]
    }

    /**
     * Resolves tag against the root config map; null before startParserLiteConfig has stored one.
     */
    fun getObjectByTag(tag: String?): Any? {
        return if (mMapObj != null && tag != null) {
            getObjectByTag(
                mMapObj!!, tag
            )
        } else null
    }

    /**
     * Turns null into "" and anything else into its toString text.
     */
    fun checkNullString(temp: Any?): String {
        if (temp != null) {
            val value = temp.toString()
            if (value != null) {
                return value
            }
        }
        return ""
    }

    /**
     * Reads timestamp as seconds since the epoch, multiplies by 1000 for Date's milliseconds and
     * formats in the default time zone and locale. Non-numeric text throws NumberFormatException,
     * which the caller must handle.
     */
    fun getTimeStampString(timestamp: String): String {
        val ts = timestamp.toLong()
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm")
        return sdf.format(Date(ts * 1000))
    }

    /**
     * Reads UAPConfig and appends to mUapCfg. It never clears lists, so calling it twice on one
     * instance duplicates every entry, which is why startParserLiteConfig creates a fresh UAPCfg
     * first. The two free-trial flags are true only for the string "1".
     */
    fun parseUAPCfg() {
        if (mUapCfg == null) return
        var tag = TAG_UAPConfig + ".multi_scene_agent"
        var tempStr: String? = null
        // multiSceneAgent keeps its default unless a value is present; a non-string value throws
        // in the cast.
        if (getObjectByTag(tag).also { tempStr = it as String? } != null) {
            mUapCfg!!.multiSceneAgent = tempStr!!
        }
        tag = "$TAG_UAPConfig.premium_free_trial"
        val premiumFreeTrial = getObjectByTag(tag) as String?
        tag = "$TAG_UAPConfig.new_user_free_trial"
        val newUserFreeTrial = getObjectByTag(tag) as String?
        mUapCfg!!.premium_free_trial = premiumFreeTrial != null && premiumFreeTrial == "1"
        mUapCfg!!.new_user_free_trial = newUserFreeTrial != null && newUserFreeTrial == "1"
        tag = TAG_UAPConfig + ".web_pages"
        val tempMap: HashMap<String, Any>? = getObjectByTag(tag) as HashMap<String, Any>?
        if (tempMap != null) {
            mUapCfg!!.webPages = tempMap
        }
        tag = "$TAG_UAPConfig.item_types"
        // item_types is fetched once here and used for the lists handled after the feature_avail
        // blocks.
        val tempObject: HashMap<String, Any>? = getObjectByTag(tag) as HashMap<String, Any>?

        // schedule-feature_avail
        tag = "$TAG_UAPConfig.item_types.feature_avail.schedule"
        val tempOb = getObjectByTag(tag) as HashMap<String, Any>?
        if (tempOb != null) {
            // Feature lists are read as Number and converted with toInt, so any Number subclass
            // the parser produces is accepted.
            val tempList = tempOb["setting"] as List<Number>?
            if (tempList != null) {
                for (value in tempList) {
                    val temp = value.toInt()
                    mUapCfg!!.schedule_feature.setting.add(temp)
                }
            }
        }

        tag = "$TAG_UAPConfig.item_types.feature_avail.policy"
        val tempOb1 = getObjectByTag(tag) as HashMap<String, Any>?
        if (tempOb1 != null) {
            val tempList = tempOb1["setting"] as List<Number>?
            val tempList2 = tempOb1["status"] as List<Number>?
            if (tempList != null) {
                for (value in tempList) {
                    mUapCfg!!.policy_feature.setting.add(value.toInt())
                }
            }
            if (tempList2 != null) {
                for (value in tempList2) {
                    mUapCfg!!.policy_feature.status.add(value.toInt())
                }
            }
        }

        tag = "$TAG_UAPConfig.item_types.feature_avail.oneclick"
        val tempOb2 = getObjectByTag(tag) as HashMap<String, Any>?
        if (tempOb2 != null) {
            val tempList = tempOb2["setting"] as List<Number>?
            if (tempList != null) {
                for (value in tempList) {
                    mUapCfg!!.oneclick_feature.setting.add(value.toInt())
                }
            }
        }

        tag = "$TAG_UAPConfig.item_types.feature_avail.device_info"
        val tempOb3 = getObjectByTag(tag) as HashMap<String, Any>?
        if (tempOb3 != null) {
            var tempList = tempOb3["status"] as List<Number>?
            if (tempList != null) {
                for (value in tempList) {
                    mUapCfg!!.deviceStatus.add(value.toInt())
                }
            }

            tempList = tempOb3["setting"] as List<Number>?
            if (tempList != null) {
                for (value in tempList) {
                    mUapCfg!!.deviceSetting.add(value.toInt())
                }
            }
        }


        // Unlike the feature lists, ids and types here are cast straight to Int. A value stored as
        // any other type throws and ends the whole parse in startParserLiteConfig's catch.
        if (tempObject != null) {
            // fun type
            val tempList =
                tempObject["funcion_type"] as List<HashMap<String, Any>>?
            if (tempList != null) {
                for (value in tempList) {
                    // FunType is inner to UAPCfg, so it is created through the instance.
                    val types = mUapCfg!!.FunType()
                    if (value["id"] != null) {
                        types.id = value["id"] as Int
                    }
                    if (value["name"] != null) {
                        types.name = value["name"] as String?
                    }
                    if (value["icon"] != null) {
                        types.icon = value["icon"] as String?
                    }
                    if (value["unit"] != null) {
                        types.unit = value["unit"] as String?
                    }
                    mUapCfg!!.funTypes.add(types)
                }
            }

            // Setting
            var tempList_SS =
                tempObject["setting"] as List<HashMap<String, Any>>?
            if (tempList_SS != null) {
                // Setting entries read id, type, f_type, range and step only.
                for (value in tempList_SS) {
                    val detail = mUapCfg!!.Detail()
                    if (value["id"] != null) {
                        detail.id = value["id"] as Int
                    }
                    if (value["type"] != null) {
                        detail.type = value["type"] as Int
                    }
                    if (value["f_type"] != null) {
                        detail.funType = value["f_type"] as Int
                    }
                    if (value["range"] != null) {
                        detail.range = value["range"] as List<Int?>?
                    }
                    if (value["step"] != null) {
                        detail.step = value["step"] as List<Int?>?
                    }
                    mUapCfg!!.settingDetails.add(detail)
                }
            }
            // status
            tempList_SS =
                tempObject["status"] as List<HashMap<String, Any>>?
            if (tempList_SS != null) {
                // Status entries read the same keys plus unit, and d_cond, which becomes
                // detect_condition.
                for (value in tempList_SS) {
                    val detail = mUapCfg!!.Detail()
                    if (value["id"] != null) {
                        detail.id = value["id"] as Int
                    }
                    if (value["type"] != null) {
                        detail.type = value["type"] as Int
                    }
                    if (value["f_type"] != null) {
                        detail.funType = value["f_type"] as Int
                    }
                    if (value["range"] != null) {
                        detail.range = value["range"] as List<Int?>?
                    }
                    if (value["step"] != null) {
                        detail.step = value["step"] as List<Int?>?
                    }
                    if (value["unit"] != null) {
                        detail.unit = value["unit"] as String?
                    }
                    if (value["d_cond"] != null) {
                        detail.detect_condition = value["d_cond"] as Int
                    }
                    mUapCfg!!.statusDetails.add(detail)
                }
            }

            // event type
            val tempList_ER =
                tempObject["event_rule"] as List<HashMap<String, Any>>?
            if (tempList_ER != null) {
                for (value in tempList_ER) {
                    // Each raw map is converted by the rule class's own factory and appended in
                    // JSON order.
                    val eventRule = AutomationEventRule.Companion.fromAutomationEventRule(value)
                    mUapCfg!!.eventRules.add(eventRule)
                }
            }
            val tempList_AT =
                tempObject["action_rule"] as List<HashMap<String, Any>>?
            if (tempList_AT != null) {
                for (value in tempList_AT) {
                    val actionRule = AutomationActionRule.Companion.fromAutomationActionRule(value)
                    mUapCfg!!.actionRules.add(actionRule)
                }
            }
        }
    }

    /**
     * Walks 3RDApp and sends each app under a key matching Gphone_app or Gtablet_app, in any case,
     * to phone3RDAppList or tablet3RDAppList; other keys are ignored. Both lists must be non-null
     * before the call.
     */
    fun parse3RDApp() {
        // 3Party App Parser
        val app = getObjectByTag(TAG_3RDApp) as HashMap<String, Any>?
        if (app != null) {
            for (key in app.keys) {
                if (key.equals(TAG_3RDApp_Gphone_app, true) || key.equals(
                        TAG_3RDApp_Gtablet_app,
                        true
                    )
                ) {
                    // The path uses the key as it appears in the JSON, so a key in other case
                    // still resolves.
                    val phone = getObjectByTag("$TAG_3RDApp.$key") as HashMap<String, Any>?
                    for (app_name in phone!!.keys) {
                        // The trailing dot lets each field name be appended, giving paths such as
                        // 3RDApp.Gphone_app.<app>.component.
                        val com = "$TAG_3RDApp.$key.$app_name."
                        // IntroPage is the one required field: without it the !! below throws,
                        // which leaves the lists partly filled and ends the parse.
                        val app_component = getObjectByTag(com + "component") as String?
                        val app_class = getObjectByTag(com + "class") as String?
                        val app_action = getObjectByTag(com + "action") as String?
                        val app_xhdpi = getObjectByTag(com + "xhdpi") as String?
                        val app_hdpi = getObjectByTag(com + "hdpi") as String?
                        val app_mdpi = getObjectByTag(com + "mdpi") as String?
                        val list = getObjectByTag(com + "IntroPage") as ArrayList<String>?
                        val app_IntroPage = list!!.toTypedArray()
                        val app_LID = getObjectByTag(com + "LID") as String?
                        if (key.equals(
                                TAG_3RDApp_Gphone_app,
                                true
                            )
                        ) phone3RDAppList!!.add(
                            AppParameter(
                                app_name,
                                app_component,
                                app_class,
                                app_action,
                                app_xhdpi,
                                app_hdpi,
                                app_mdpi,
                                app_IntroPage,
                                app_LID
                            )
                        ) else if (key.equals(
                                TAG_3RDApp_Gtablet_app,
                                true
                            )
                        ) tablet3RDAppList!!.add(
                            AppParameter(
                                app_name,
                                app_component,
                                app_class,
                                app_action,
                                app_xhdpi,
                                app_hdpi,
                                app_mdpi,
                                app_IntroPage,
                                app_LID
                            )
                        )
                    }
                }
            }
            tablet3RDAppList!!.size
        }
    }

    fun parseDevice(category: String) {
        // These arrays, ssid_prefix and reboot_sec are declared inside the model loop. A model
        // lacking one of these keys keeps the empty default. reboot_sec starts at 120.
        val baseTag = TAG_Device + "." + category
        // The cast to a non-null map throws when the category is absent, which ends the whole
        // config parse.
        val catalog = getObjectByTag(baseTag) as HashMap<String, Any>
        // Each model key yields one DeviceParameter per hardware version. The arrays come from
        // Device.<category>.<model>.Config, and every version of the model shares the same
        // instances.
        for (model in catalog.keys) {
            var aOSComingSoon = emptyArray<String>()
            var iPhone_app = emptyArray<String>()
            var iPad_app = emptyArray<String>()
            var Gphone_app = emptyArray<String>()
            var Gtablet_app = emptyArray<String>()
            var reboot_sec = 120
            var ssid_prefix = ""
            val com = "$baseTag.$model.$TAG_CONFIG"
            var tempList = getObjectByTag(com + ".aOSComingSoon") as ArrayList<String>?
            if (tempList != null) {
                aOSComingSoon = tempList.toTypedArray()
            }
            tempList = getObjectByTag(com + ".iPhone_app") as ArrayList<String>?
            if (tempList != null) {
                iPhone_app = tempList.toTypedArray()
            }
            tempList = getObjectByTag(com + ".iPad_app") as ArrayList<String>?
            if (tempList != null) {
                iPad_app = tempList.toTypedArray()
            }
            tempList = getObjectByTag(com + ".Gphone_app") as ArrayList<String>?
            if (tempList != null) {
                Gphone_app = tempList.toTypedArray()
            }
            tempList = getObjectByTag(com + ".Gtablet_app") as ArrayList<String>?
            if (tempList != null) {
                Gtablet_app = tempList.toTypedArray()
            }

            // ----------------------------------------------
            val hwvders = baseTag + "." + model + "." + "Hardware"
            // Hardware is required: a model without it throws on the !! below.
            val hwver = getObjectByTag(hwvders) as HashMap<String, Any>?
            for (ver in hwver!!.keys) {
                // sub ends with a dot so each field name extends the path, as in
                // Device.Camera.<model>.Hardware.<ver>.xhdpi.
                val sub = hwvders + "." + ver + "."
                var xhdpi = getObjectByTag(sub + "xhdpi") as String?
                var hdpi = getObjectByTag(sub + "hdpi") as String?
                var mdpi = getObjectByTag(sub + "mdpi") as String?
                if (xhdpi == null) xhdpi = ""
                if (hdpi == null) hdpi = ""
                if (mdpi == null) mdpi = ""
                // Setup_qig and Feature are cast to non-null maps, so a version lacking either
                // throws. Their values are lists at runtime despite the declared Array types.
                val setup_qig = getObjectByTag(sub + "Setup_qig") as Map<String, Array<String>>
                val features = getObjectByTag(sub + "Feature") as Map<String, Array<Int>>
                val deviceImageBaseUrl = getObjectByTag(sub + "Device_image.path") as String? ?: ""
                val deviceImageTimestamp =
                    getObjectByTag(sub + "Device_image.image_change_timestamp") as String? ?: ""
                val push_sub = getObjectByTag(sub + "Push_sub") as String? ?: ""
                val mountingGuide = getObjectByTag(sub + "Mounting_Guide") as String? ?: ""
                val ssidObj = getObjectByTag(sub + "SSID_Prefix")
                // ssid_prefix and reboot_sec are declared per model, not per version, so a version
                // without these keys takes the value set by an earlier version of the same model,
                // in key order.
                if (ssidObj != null) {
                    ssid_prefix = ssidObj as String
                }
                var sec: Any? = getObjectByTag(sub + "Reboot_sec")
                if (sec != null) {
                    // Its toString form is parsed, so an Int 90 or the string "90" both give 90,
                    // while text that is not an integer throws NumberFormatException.
                    val tmp = sec.toString()
                    if (tmp.length > 0) {
                        reboot_sec = Integer.valueOf(tmp)
                    }
                }

                sec = getObjectByTag(sub + "SocketList")
                var socketList: List<HashMap<String, Any>> = ArrayList()
                if (sec != null) {
                    socketList = sec as List<HashMap<String, Any>>
                }

                // Added through ?., so a call made while devicesList is null adds nothing here.
                devicesList?.add(
                    DeviceParameter(
                        category,
                        model,
                        aOSComingSoon,
                        iPhone_app,
                        iPad_app,
                        Gphone_app,
                        Gtablet_app,
                        ver,
                        xhdpi,
                        hdpi,
                        mdpi,
                        setup_qig,
                        features,
                        push_sub, ssid_prefix, reboot_sec,
                        socketList,
                        deviceImageBaseUrl,
                        deviceImageTimestamp,
                        mountingGuide
                    )
                )
            }
        }
        devicesList!!.size
    }

    /**
     * Finds a catalog entry by exact, case-sensitive model name; five listed names have "B1"
     * removed and are looked up with hardware version B. The first pass needs a version match by
     * first letter, and the second returns the first entry with that model. With entries for M at
     * versions A then B, hwver "b2" picks B, "C" falls back to A, and an absent model gives null.
     */
    fun getDeviceParameter(model: String, hwver: String?): DeviceParameter? {
        var model = model
        var hwver = hwver
        var parameter: DeviceParameter? = null
        if (model.equals("DCS-930LB1", ignoreCase = true) || model.equals(
                "DCS-932LB1",
                ignoreCase = true
            ) || model.equals(
                "DCS-942LB1",
                ignoreCase = true
            ) || model.equals(
                "DCS-2132LB1",
                ignoreCase = true
            ) || model.equals("DCS-5222LB1", ignoreCase = true)
        ) {
            model = model.replace("B1", "")
            hwver = "B"
        }

        // Find by full model name "model+hardware"
        var isFound = false
        for (para in devicesList!!) {
            if (model == para.model) {
                // A null hwver accepts the first entry with the model.
                if (hwver == null || equalsHwVer(para, hwver)) {
                    parameter = para
                    isFound = true
                    break
                }
            }
        }

        // If couldn't find by "model+hardware", find by basic model name "model"
        if (!isFound) {
            for (para in devicesList!!) {
                if (model == para.model) {
                    parameter = para
                    break
                }
            }
        }
        return parameter
    }

    /**
     * Returns the first entry for the model whatever its hardware version, or "" when absent;
     * throws if the device list has not been built.
     */
    fun getDeviceImageTimestamp(model: String): String {
        for (data in devicesList!!) {
            if (data.model == model) return data.imageTimestamp
        }
        return ""
    }

    /**
     * Same search as getDeviceImageTimestamp, returning the image base URL instead.
     */
    fun getDeviceImageBaseUrl(model: String): String {
        for (data in devicesList!!) {
            if (data.model == model) return data.deviceImageBaseUrl
        }
        return ""
    }

    /**
     * Looks up features by the agent version key, falling back to the "default" list when that
     * version has no entry or an empty one. It returns an empty list when para or its features are
     * missing, or when both lookups give nothing. For agentver "fw=2.10B", the key tried first is
     * "2.10b".
     */
    fun getDeviceFeatures(para: DeviceParameter?, agentver: String): List<Int> {
        var features: List<Int> = emptyList()

        if (para != null && para.features != null && para.features.size != 0) {
            // Get features by "agentver"
            val obj: Any? = para.features[validateVer(agentver)]
            // Values are tested as ArrayList because that is what the JSON map holds, whatever the
            // declared Array type.
            if (obj is ArrayList<*>) {
                features = obj as ArrayList<Int>
            }
            // Get features by "default"
            if (features.isEmpty()) {
                val default_obj: Any? = para.features["default"]
                if (default_obj is ArrayList<*>) {
                    features = default_obj as ArrayList<Int>
                }
            }
        }
        return features
    }

    /**
     * Compares only the normalized first letter, so "B1" and "b2" are equal.
     */
    private fun equalsHwVer(para: DeviceParameter, hwver: String?): Boolean {
        return validateHwVer(hwver) == validateHwVer(para.hwver)
    }

    /**
     * null, "" and "default" count as version A; otherwise the result is the first character in
     * upper case, so "c3" gives "C".
     */
    private fun validateHwVer(hwver: String?): String {
        return if (hwver == null || hwver == "" || hwver == "default") "A" else hwver.uppercase(
            Locale.getDefault()
        ).substring(0, 1)
    }

    /**
     * Null or empty gives "default"; otherwise everything up to the first "=" is dropped and the
     * rest is lowercased.
     */
    private fun validateVer(ver: String?): String {
        var ver = ver
        if (ver == null || ver == "") {
            return "default"
        }
        val index = ver.indexOf("=")
        if (index >= 0) ver = ver.substring(index + 1)
        return ver.lowercase(Locale.getDefault())
    }

    /**
     * Path of cfg_devices.json under testDir, or null when that file does not exist or is not a
     * regular file. An exception while checking the file is ignored, and the path is still
     * returned.
     */
    val testCfgPath: String?
        get() {
            val cfgPath = try {
                testDir + "/" + Companion.cfgName
            } catch (e: Exception) {
                return null
            }
            try {
                val file = File(cfgPath)
                if (!file.exists() || !file.isFile) {
                    return null
                }
            } catch (e: Exception) {
            }
            return cfgPath
        }
    /**
     * Public Downloads directory with Path_Cfg appended; the directory is not created here.
     */
    val testDir: String
        get() {
            val file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            return file.path + Path_Cfg
        }

    /**
     * Each category check looks the model up among the keys under Device.<category> in the raw
     * map, so it does not need devicesList.
     */
    fun isCamera(model: String): Boolean {
        val catalog = TAG_Device + ".Camera"
        return isModel(model, catalog)
    }

    fun isRouter(model: String): Boolean {
        val catalog = TAG_Device + ".Router"
        return isModel(model, catalog)
    }

    fun isNas(model: String): Boolean {
        val catalog = TAG_Device + ".NAS"
        return isModel(model, catalog)
    }

    fun isNvr(model: String): Boolean {
        val catalog = TAG_Device + ".NVR"
        return isModel(model, catalog)
    }

    /**
     * The key searched is OTHER in capitals, the same name parseDevice reads.
     */
    fun isOther(model: String): Boolean {
        val catalog = TAG_Device + ".OTHER"
        return isModel(model, catalog)
    }

    fun isGateway(model: String): Boolean {
        val catalog = TAG_Device + ".Gateway"
        return isModel(model, catalog)
    }

    fun isSensor(model: String): Boolean {
        val catalog = TAG_Device + ".Sensor"
        return isModel(model, catalog)
    }

    fun isPlug(model: String): Boolean {
        val catalog = TAG_Device + ".Plug"
        return isModel(model, catalog)
    }

    /**
     * The five names listed in getDeviceParameter have "B1" removed before the search. Keys are
     * compared ignoring case, unlike getDeviceParameter's exact match. Returns false when no
     * config has been parsed or the category is missing.
     */
    private fun isModel(model: String, catalog: String): Boolean {
        var model = model
        if (model.equals("DCS-930LB1", true) || model.equals("DCS-932LB1", true) || model.equals("DCS-942LB1", true) || model.equals(
                "DCS-2132LB1", true
            ) || model.equals(
                "DCS-5222LB1", true
            )
        ) {
            model = model.replace(
                "B1",
                ""
            )
        }
        val result: Any?
        if (mMapObj != null) {
            result = getObjectByTag(mMapObj!!, catalog)
            if (result != null) {
                val map: HashMap<String, Any> = result as HashMap<String, Any>
                for (key in map.keys) {
                    if (key.equals(model, true)) return true
                }
            }
        }
        return false
    }

    /**
     * These model checks compare against fixed lists with exact, case-sensitive equality and do
     * not read the config.
     */
    fun is_support_MDSchedule_by_model(model: String): Boolean {
        return model == "DCS-931L" || model == "DCS-933L" || model == "DCS-5020L"
    }

    /**
     * Inverted list: true for every model except the five named.
     */
    fun is_support_email_by_model(model: String): Boolean {
        return model != "DCS-1100" && model != "DCS-1100L" && model != "DCS-1130" && model != "DCS-1130L" && model != "DCS-940L"
    }

    fun is_support_stream_parse_11x_by_model(model: String): Boolean {
        return model == "DCS-1100" || model == "DCS-1100L" || model == "DCS-1130" || model == "DCS-1130L" || model == "DCS-5230" || model == "DCS-5230L"
    }

    fun is_support_stream_parse_942_by_model(model: String): Boolean {
        return model == "DCS-942L" || model == "DCS-5211L" || model == "DCS-5222L" || model == "DCS-6004L" || model == "DCS-942LB1"
    }

    fun is_support_stream_parse_940l_by_model(model: String): Boolean {
        return model == "DCS-940L"
    }

    // Checks whether the model supports SD card recording
    fun is_support_sd_recording_by_model(model: String): Boolean {
        return model == "DCS-5222L" || model == "DCS-5211L" || model == "DCS-942L"
    }

    /**
     * Key names used to build config paths and file locations.
     */
    companion object {
        val TAG_CATEGORY_CAMERA = "Camera"
        val TAG_CATEGORY_NAS = "NAS"
        val TAG_CATEGORY_NVR = "NVR"
        val TAG_CATEGORY_ROUTER = "Router"
        val TAG_CATEGORY_OTHER = "Other"
        val TAG_CATEGORY_GATEWAY = "Gateway"
        private val TAG_Device = "Device"
        private val TAG_3RDApp = "3RDApp"
        private val TAG_3RDApp_Gphone_app = "Gphone_app"
        private val TAG_3RDApp_Gtablet_app = "Gtablet_app"
        val TAG_UAPConfig = "UAPConfig"

        // CFG
        val cfgName = "cfg_devices.json"
        /**
         * Name kept alongside cfgName; nothing in this class reads it.
         */
        val cfgNameTmp = "cfg_devices_tmp.json"
        /**
         * Appended to the Downloads path in testDir; it starts with a slash because no separator
         * is added there.
         */
        private val Path_Cfg = "/mydlinkunify/cfg"

        // Config for News
        val news_urgent = "urgent"
        /**
         * Key in each news entry for its file list, which getNewsFileName searches for a .json
         * name.
         */
        val news_files = "files"
        /**
         * These keys name fields in the news JSON; the three timestamp keys are also the
         * placeholder text replaced inside time_range and releasetime.
         */
        private val release_timestamp = "release_timestamp"
        private val start_timestamp = "start_timestamp"
        private val end_timestamp = "end_timestamp"
        private val msg_title = "msg_title"
        private val msg_body = "msg_body"
        private val time_range = "time_range"
        private val releasetime = "releasetime"
        /**
         * Maps language codes to per-language text maps, with "en" used when the requested code is
         * missing.
         */
        private val lang = "lang"
    }
}
