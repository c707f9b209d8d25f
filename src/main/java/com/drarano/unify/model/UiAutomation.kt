package com.drarano.unify.model

import com.drarano.uaprepository.model.AutomationActionRule
import com.drarano.uaprepository.model.AutomationEventRule
import com.drarano.uaprepository.model.Policy
import java.util.Date

/**
 * Orders the events like the given event rules; events without a matching rule follow at the end.
 */
fun sortEvent(events: List<Policy.Scene.Rule>, automationEventRules: List<AutomationEventRule>): List<Policy.Scene.Rule> {
    val sortedEvent = mutableListOf<Policy.Scene.Rule>()
    val copyEvent = events.toMutableList()
    // Only each event's first condition is compared, and the first event whose status type matches
    // wins. An event with no conditions, or whose first entry is not a Condition, makes this
    // throw.
    automationEventRules.forEach { eventRule ->
        events.find { event -> (event.conditions[0] as Policy.Scene.Rule.Condition).x.status.type == eventRule.status }
            ?.let {
                sortedEvent.add(it)
                copyEvent.remove(it)
            }
    }
    // Unmatched events keep their input order.
    sortedEvent.addAll(copyEvent)
    return sortedEvent
}

/**
 * Orders the rules like the given action rules; rules without a matching action rule follow at the end.
 */
fun sortAction(rules: List<Policy.Scene.Rule>, automationActionRules: List<AutomationActionRule>): List<Policy.Scene.Rule> {
    val sortedAction = mutableListOf<Policy.Scene.Rule>()
    val copyAction = rules.toMutableList()
    // Same scheme as sortEvent, keyed on the first action's setting type. An empty actions list
    // throws.
    automationActionRules.forEach { actionRule ->
        rules.find { action -> (action.actions[0] as Policy.Scene.Rule.Action).fx.setting.type == actionRule.setting }
            ?.let {
                sortedAction.add(it)
                copyAction.remove(it)
            }
    }
    sortedAction.addAll(copyAction)
    return sortedAction
}

/**
 * An automation as the automation screens show and edit it: the device channel it belongs to,
 * the events that trigger it and the actions it runs. sceneId names its scene in the cloud's
 * policy; originSceneId is the scene it was split from, if any. workaroundRules holds one rule per
 * further device of a scene that spans several devices.
 */
data class UiAutomation(
    val solsaLixId: String,
    val hwVersion: String?,
    val uid: Int,
    val idx: Int,
    val sceneId: String,
    val originSceneId: String = "",
    val action: List<Action> = listOf(),
    val event: List<Event> = listOf(),
    val workaroundRules: MutableList<WorkaroundRule> = mutableListOf(),
    var active: Boolean = false,
    var name: String = "",
    var lastExecuteTime: Date? = null,
) {
    /** Sets setting [type] of the device channel to [value] when the automation runs. */
    data class Action(
        val solsaLixId: String,
        val hwVersion: String?,
        val uid: Int,
        val idx: Int,
        val type: Int,
        var value: Int,
    )

    /** Triggers the automation when device status [status] compares to [value] by [operator]. */
    data class Event(
        val status: Int,
        val value: Int,
        var operator: Operator,
    ) {
        /** The comparison, with its code in the policy conditions ("op"). */
        enum class Operator(val value: String) {
            Equal("eq"),
            GreaterThan("gt"),
            LessThan("lt"),
        }

        companion object {
            /** The operator with this code; an unknown or missing code compares for equality. */
            fun getOperatorFrom(value: String?): Operator =
                Operator.values().firstOrNull { it.value == value } ?: Operator.Equal
        }
    }

    /** A further device channel that a multi-device scene also drives. */
    data class WorkaroundRule(
        val solsaLixId: String,
        val uid: Int,
        val idx: Int,
    )
}
