/*
 * Holds one automation action rule, which Moshi can read using the JSON key on each property, or
 * which the companion factory can build from a loosely typed map. The properties are mutable so
 * the factory can fill a default instance one key at a time. The class is Serializable, so
 * instances can go through Java serialization.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json
import java.io.Serializable

data class AutomationActionRule(
    @Json(name = "name")
    var name: String = "",

    @Json(name = "setting")
    var setting: Int = 0,

    @Json(name = "editable")
    var editable: Boolean = false,

    @Json(name = "value")
    var value: Int? = null,

    @Json(name = "volume")
    var volume: Int? = null,

    @Json(name = "mode")
    var mode: Int? = null,

    @Json(name = "type")
    var type: Int? = null,

    @Json(name = "enable")
    var enable: Int? = null,

    @Json(name = "min")
    var min: Int? = null,

    @Json(name = "max")
    var max: Int? = null
) : Serializable {

    companion object {
        // Starts from the defaults and overrides only the keys present in the map
        fun fromAutomationActionRule(objAutomationActionRule: HashMap<String, Any>): AutomationActionRule {
            val rule = AutomationActionRule()
            // Each cast throws ClassCastException if the map holds another type, such as a Long or
            // Double where an Int is expected; a key mapped to null is skipped and keeps its
            // default.
            objAutomationActionRule["name"]?.let { rule.name = it as String }
            objAutomationActionRule["setting"]?.let { rule.setting = it as Int }
            objAutomationActionRule["editable"]?.let { rule.editable = it as Boolean }
            // The nullable casts never see null because let runs only on non-null values, so a
            // missing key leaves value null rather than zero.
            objAutomationActionRule["value"]?.let { rule.value = it as Int? }
            objAutomationActionRule["volume"]?.let { rule.volume = it as Int? }
            objAutomationActionRule["mode"]?.let { rule.mode = it as Int? }
            objAutomationActionRule["type"]?.let { rule.type = it as Int? }
            objAutomationActionRule["enable"]?.let { rule.enable = it as Int? }
            // The order of these steps has no effect because each key sets its own field.
            objAutomationActionRule["max"]?.let { rule.max = it as Int? }
            objAutomationActionRule["min"]?.let { rule.min = it as Int? }

            return rule
        }
    }
}
