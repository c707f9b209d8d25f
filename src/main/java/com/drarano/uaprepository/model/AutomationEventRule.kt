package com.drarano.uaprepository.model

import L9.o_2
import java.io.Serializable

data class AutomationEventRule(
    @o_2(name = "name")
    var name: String = "",

    @o_2(name = "status")
    var status: Int = 0,

    @o_2(name = "value")
    var value: Int = 0,

    @o_2(name = "max")
    var max: Int? = null,

    @o_2(name = "min")
    var min: Int? = null,

    @o_2(name = "operator")
    var operator: String = "",

    @o_2(name = "editable")
    var editable: Boolean = false,

    @o_2(name = "unit")
    var unit: String? = null
) : Serializable {

    companion object {
        // Starts from the defaults and overrides only the keys present in the map
        fun fromAutomationEventRule(objAutomationEventRule: HashMap<String, Any>): AutomationEventRule {
            val rule = AutomationEventRule()
            // Each cast throws ClassCastException on a value of the wrong type, such as a Long
            // under an Int key.
            objAutomationEventRule["name"]?.let { rule.name = it as String }
            objAutomationEventRule["status"]?.let { rule.status = it as Int }
            // status and value default to 0, so a missing key reads the same as an explicit 0.
            objAutomationEventRule["value"]?.let { rule.value = it as Int }
            // The null check skips absent keys, so max, min and unit stay null unless set.
            if (objAutomationEventRule["max"] != null) objAutomationEventRule["max"].also { rule.max = it as Int? }
            if (objAutomationEventRule["min"] != null) objAutomationEventRule["min"].also { rule.min = it as Int? }
            if (objAutomationEventRule["operator"] != null) objAutomationEventRule["operator"].also { rule.operator = it as String }
            if (objAutomationEventRule["editable"] != null) objAutomationEventRule["editable"].also { rule.editable = it as Boolean }
            if (objAutomationEventRule["unit"] != null) objAutomationEventRule["unit"].also { rule.unit = it as String? }

            return rule
        }
    }
}
