package com.drarano.unify.model

import com.drarano.uaprepository.model.AutomationActionRule
import com.drarano.uaprepository.model.AutomationEventRule
import com.drarano.uaprepository.model.Policy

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
