/*
 * Holds one setting change as a SettingType, an integer value and a triggerBy string, with
 * equality, hashing and text form written out by hand so that all three fields take part in each.
 */
package app.dialog

import app.device2.SettingType

data class Action(
    private val type: SettingType,
    private val value: Int,
    private val triggerBy: String
) {
    override fun equals(any: Any?): Boolean {
        if (this === any) return true
        if (any !is Action) return false
        val other: Action = any
        // type is compared by reference, so two Actions are equal only when they hold the very
        // same SettingType instance.
        if (type !== other.type) return false
        if (value != other.value) return false
        if (triggerBy != other.triggerBy) return false
        return true
    }

    override fun hashCode(): Int {
        var result: Int = type.hashCode()
        // Each field is folded in with a multiplier of 31, so swapping value and triggerBy
        // contents gives a different hash.
        result = result * 31 + value.hashCode()
        result = result * 31 + triggerBy.hashCode()
        return result
    }

    override fun toString(): String {
        return "Action" +
          "(type=" +
          type +
          ", value=" +
          value +
          ", triggerBy=" +
          triggerBy +
          ")"
    }
}
