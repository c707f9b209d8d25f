package com.drarano.unify.model

import com.drarano.uaprepository.model.AutomationActionRule
import com.drarano.uaprepository.model.AutomationEventRule
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.Policy
import app.device2.SettingType
import java.io.Serializable
import java.util.Date
import java.util.UUID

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
) : Serializable {
    /** Sets setting [type] of the device channel to [value] when the automation runs. */
    data class Action(
        val solsaLixId: String,
        val hwVersion: String?,
        val uid: Int,
        val idx: Int,
        val type: Int,
        var value: Int,
    ) : Serializable {
        /** The form the add-action screens build an action with: the chosen function's setting type. */
        constructor(solsaLixId: String, hwVersion: String?, uid: Int, idx: Int, type: SettingType, value: Int) :
            this(solsaLixId, hwVersion, uid, idx, type.code, value)

        /** The device key under the names the action matchers compare it by. */
        val solsaLixNo: String get() = solsaLixId
        val deviceUid: Int get() = uid
        val deviceIdx: Int get() = idx
    }

    /** Triggers the automation when device status [status] compares to [value] by [operator]. */
    data class Event(
        val status: Int,
        var value: Int,
        var operator: Operator,
    ) : Serializable {
        /** The status code under the name the event filters compare it by. */
        val type: Int get() = status

        /** The comparison, with its code in the policy conditions ("op"). */

        enum class Operator(val value: String) {
            Equal("eq"),
            GreaterThan("gt"),
            LessThan("lt");

            /** The sign shown before a condition's value, as in ">25%". */
            val symbol: String
                get() = when (this) {
                    Equal -> "="
                    GreaterThan -> ">"
                    LessThan -> "<"
                }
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
        /** The events the channel reacts to and the channel's own actions, listed in its block of the scene's detail. */
        val events: List<Event> = emptyList(),
        val actions: List<Action> = emptyList(),
    ) : Serializable

    companion object {
        /**
         * The automations of [policy]: each scene's rules hold one event condition each and share
         * the scene's actions. Events and actions the app has no enabled rule for are dropped, and
         * so is a scene left without events or actions; the rest keep the rules' order. With
         * [solsaLixId] only that device's automations are read. [forMigration] gives each one a
         * new scene id, keeping the scene's own in originSceneId. A device whose model contains
         * "245" drives the further channels of its scene through workaroundRules.
         */
        fun from(
            policy: Policy,
            actionRules: List<*>,
            eventRules: List<*>,
            devices: List<DeviceInfo>,
            solsaLixId: String?,
            forMigration: Boolean = false,
        ): List<UiAutomation> {
            val enabledActions = actionRules.filterIsInstance<AutomationActionRule>()
            val enabledEvents = eventRules.filterIsInstance<AutomationEventRule>()
            val result = ArrayList<UiAutomation>()
            policy.scenes.forEach { scene ->
                val eventRulesOfScene = scene.rules.filter { rule -> rule.conditions.isNotEmpty() }
                val deviceId = eventRulesOfScene.firstOrNull()?.condScope?.devices?.firstOrNull() ?: return@forEach
                if (solsaLixId != null && solsaLixId != deviceId) return@forEach
                val device = devices.find { it.solsalix_id == deviceId }
                val events = sortEvent(eventRulesOfScene, enabledEvents)
                    .map { it.conditions[0] }
                    .filter { condition -> enabledEvents.any { it.status == condition.x.status.type } }
                val actions = sortAction(
                    eventRulesOfScene[0].actions.map { Policy.Scene.Rule(actions = listOf(it)) },
                    enabledActions
                ).map { it.actions[0] }.filter { action -> enabledActions.any { it.setting == action.fx.setting.type } }
                if (events.isEmpty() || actions.isEmpty()) return@forEach
                val actScope = eventRulesOfScene[0].actScope.devices
                val firstStatus = events[0].x.status
                val uiActions = actions.map { action ->
                    val actionDevice = actScope.getOrNull(eventRulesOfScene[0].actions.indexOfFirst { it === action }) ?: deviceId
                    Action(
                        actionDevice,
                        devices.find { it.solsalix_id == actionDevice }?.deviceModel,
                        action.fx.setting.uid,
                        action.fx.setting.idx,
                        action.fx.setting.type,
                        ((action.y["value"] ?: action.y["volume"]) as? Number)?.toInt() ?: 0,
                    )
                }
                val automation = UiAutomation(
                    deviceId,
                    device?.deviceModel,
                    firstStatus.uid,
                    firstStatus.idx,
                    if (forMigration) UUID.randomUUID().toString().replace("-", "").take(9) else scene.sceneId,
                    scene.sceneId,
                    uiActions,
                    events.map { Event(it.x.status.type, it.y.value, Event.getOperatorFrom(it.op)) },
                    active = scene.active != 0,
                    name = scene.name,
                )
                if (device?.deviceModel?.contains("245") == true) {
                    uiActions.filter { it.solsaLixId == deviceId && (it.uid != firstStatus.uid || it.idx != firstStatus.idx) }
                        .distinctBy { "${it.uid}/${it.idx}" }
                        .forEach { channel ->
                            val channelActions = uiActions.filter { it.solsaLixId == deviceId && it.uid == channel.uid && it.idx == channel.idx }
                            automation.workaroundRules.add(WorkaroundRule(deviceId, channel.uid, channel.idx, automation.event, channelActions))
                        }
                }
                result.add(automation)
            }
            return result
        }

        /**
         * The policy that holds [automations], one scene each: a rule per event, each with every
         * action. An action's value goes under "volume" where its action rule sets a volume, else
         * under "value", beside the rule's fixed mode, type and enable. With [forMigration] the
         * automations of devices no longer in [devices] are left out.
         */
        fun toPolicy(
            automations: List<UiAutomation>,
            actionRules: List<*>,
            devices: List<DeviceInfo>,
            forMigration: Boolean = false,
        ): Policy {
            val enabledActions = actionRules.filterIsInstance<AutomationActionRule>()
            val scenes = automations
                .filter { automation -> !forMigration || devices.any { it.solsalix_id == automation.solsaLixId } }
                .map { automation ->
                    val actions = automation.action.map { action ->
                        val rule = enabledActions.find { it.setting == action.type }
                        val y = LinkedHashMap<String, Any?>()
                        y[if (rule?.volume != null) "volume" else "value"] = action.value
                        rule?.mode?.let { y["mode"] = it }
                        rule?.type?.let { y["type"] = it }
                        rule?.enable?.let { y["enable"] = it }
                        Policy.Scene.Rule.Action(
                            y,
                            Policy.Scene.Rule.Action.Fx(Policy.Scene.Rule.Action.Fx.Setting(action.type, action.uid, action.idx))
                        )
                    }
                    val rules = automation.event.map { event ->
                        Policy.Scene.Rule(
                            actions,
                            Policy.Scene.Rule.ActScope(automation.action.map { it.solsaLixId }),
                            Policy.Scene.Rule.CondScope(listOf(automation.solsaLixId)),
                            listOf(
                                Policy.Scene.Rule.Condition(
                                    Policy.Scene.Rule.Condition.Y(event.value),
                                    Policy.Scene.Rule.Condition.X(
                                        Policy.Scene.Rule.Condition.X.Status(event.status, automation.uid, automation.idx)
                                    ),
                                    event.operator.value
                                )
                            )
                        )
                    }
                    Policy.Scene(
                        name = automation.name,
                        rules = rules,
                        sceneId = automation.sceneId,
                        active = if (automation.active) 1 else 0
                    )
                }
            return Policy(scenes)
        }
    }
}
