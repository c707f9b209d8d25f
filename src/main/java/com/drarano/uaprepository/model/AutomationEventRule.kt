/*
 * Holds one automation event rule: a name, status, value, operator string, editable flag, optional
 * min and max, and optional unit. Moshi can read it using the JSON names, or the companion factory
 * can build it from a loosely typed map. It is Serializable, and its properties are mutable so the
 * factory can fill a default instance.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json
import java.io.Serializable

data class AutomationEventRule(
    @Json(name = "name")
    var name: String = "",

    @Json(name = "status")
    var status: Int = 0,

    @Json(name = "value")
    var value: Int = 0,

    @Json(name = "max")
    var max: Int? = null,

    @Json(name = "min")
    var min: Int? = null,

    @Json(name = "operator")
    var operator: String = "",

    @Json(name = "editable")
    var editable: Boolean = false,

    @Json(name = "unit")
    var unit: String? = null
) : Serializable {

    companion object {
        // Starts from the defaults and overrides only the keys present in the map
        fun fromAutomationEventRule(objAutomationEventRule: HashMap<String, Any>): AutomationEventRule {
            val rule = AutomationEventRule()
            objAutomationEventRule["name"]?.let { rule.name = it as String }
            // status and value stay 0 unless present; a boxed Int casts cleanly, but a Long or
            // Double throws ClassCastException.
            objAutomationEventRule["status"]?.let { rule.status = it as Int }
            objAutomationEventRule["value"]?.let { rule.value = it as Int }
            // Checking for null before also gives the same result as the ?.let lines above: a
            // missing or null key leaves the default, and the map is read twice for each key.
            if (objAutomationEventRule["max"] != null) objAutomationEventRule["max"].also { rule.max = it as Int? }
            if (objAutomationEventRule["min"] != null) objAutomationEventRule["min"].also { rule.min = it as Int? }
            if (objAutomationEventRule["operator"] != null) objAutomationEventRule["operator"].also { rule.operator = it as String }
            if (objAutomationEventRule["editable"] != null) objAutomationEventRule["editable"].also { rule.editable = it as Boolean }
            // When absent, unit stays null, while operator stays an empty string.
            if (objAutomationEventRule["unit"] != null) objAutomationEventRule["unit"].also { rule.unit = it as String? }

            return rule
        }
    }
}
