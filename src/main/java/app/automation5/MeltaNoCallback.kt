package app.automation5

import addaction.AddActionFunction
import app.automation.AutomationConfig
import app.automation.addevent.AddEventFunction
import app.device2.SettingType
import com.drarano.uaprepository.Optional
import com.drarano.uaprepository.model.AutomationActionRule
import com.drarano.uaprepository.model.AutomationEventRule
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.automation.edit.main.MeltaNoViewModel
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Function5

/** The event and action rules the edit screen builds its rows from (the automation config's enabled rules). */
internal fun AutomationConfig.getEventSettings() = rules()
internal fun AutomationConfig.getActionSettings() = enabledActionRules()

/**
 * The automation edit screen's state (MeltaNoLambda kind 17). As combiner it turns the automation,
 * the subscription, the devices and the event and action rules into a MeltaNoInfo: every event
 * the trigger device offers (checked when the automation has it), and for every device the
 * automation acts on, every action the device offers (selected when the automation has it; the
 * phone's push notification in a group of its own). As mapper it keeps the value of the condition
 * being edited (event 5) from the current edit info; as consumer it stores the info, keeps the
 * first one as the unedited copy, and tells whether there are actions.
 */
class MeltaNoCallback(private val model: MeltaNoViewModel) :
    Function5<UiAutomation, Optional<UiSubscription?>, List<UiDevice>, List<AutomationEventRule>, List<*>, MeltaNoInfo>,
    Function<MeltaNoInfo, MeltaNoInfo>, Consumer<MeltaNoInfo> {

    override fun apply(
        automation: UiAutomation,
        subscription: Optional<UiSubscription?>,
        devices: List<UiDevice>,
        eventRules: List<AutomationEventRule>,
        actionRules: List<*>
    ): MeltaNoInfo {
        val trigger = devices.firstOrNull { it.sameDevice(automation.solsaLixId, automation.uid, automation.idx) }
        val hwVersion = automation.hwVersion ?: ""
        // Without the trigger device only the automation's own events are listed.
        val conditions = eventRules.filter { rule ->
            trigger?.statusList?.contains(rule.status) ?: automation.event.any { it.status == rule.status }
        }.map { rule ->
            val chosen = automation.event.firstOrNull { it.status == rule.status }
            AddEventFunction(
                rule.status, chosen != null, chosen?.value ?: rule.value,
                chosen?.operator ?: UiAutomation.Event.getOperatorFrom(rule.operator),
                rule.editable,
                rule.unit, 1, trigger?.mac ?: "", automation.uid, automation.idx,
                trigger?.hardwareVersion ?: hwVersion, rule.max ?: 100, rule.min ?: 0
            )
        }
        val event = EventItem(automation.solsaLixId, hwVersion, automation.uid, automation.idx, conditions)

        val rules = actionRules.filterIsInstance<AutomationActionRule>()
        val push = SettingType.setting_push_notification.code
        val actions = ArrayList<ActionItem>()
        automation.action.filter { it.type != push }
            .distinctBy { Triple(it.solsaLixId, it.uid, it.idx) }
            .forEach { first ->
                val device = devices.firstOrNull { it.sameDevice(first.solsaLixId, first.uid, first.idx) }
                val chosen = automation.action.filter {
                    it.type != push && it.solsaLixId == first.solsaLixId && it.uid == first.uid && it.idx == first.idx
                }
                // A device that is gone keeps only the actions the automation has.
                val offered = rules.filter { rule ->
                    if (device == null) chosen.any { it.type == rule.setting }
                    else device.settingList.contains(rule.setting) &&
                        !(rule.setting == SettingType.setting_alarm.code && device.feature.contains(Feature.SIREN_CANNOT_TURN_ON))
                }
                val functions = ArrayList(offered.map { rule ->
                    val action = chosen.firstOrNull { it.type == rule.setting }
                    val streamType = device?.streamType ?: UiDevice.StreamType.NONE
                    val state: Any? = when (streamType) {
                        UiDevice.StreamType.CLOUD -> subscription.data?.state
                        UiDevice.StreamType.HDD -> device?.setting?.hardDiskDrive?.status
                        UiDevice.StreamType.SD -> device?.setting?.sdCard?.status
                        else -> null
                    }
                    AddActionFunction(
                        SettingType.fromValue(rule.setting), action != null, action?.value ?: rule.value ?: 0, 1,
                        device?.mac ?: "", first.uid, first.idx, first.solsaLixId, first.hwVersion ?: "",
                        streamType, state, rule.editable, rule.max, rule.min,
                        device?.feature?.contains(Feature.SIREN_ALARM_TYPE) == true,
                        device?.feature?.contains(Feature.CAMERA_SIREN_ALARM_TYPE) == true &&
                            rule.setting == SettingType.setting_alarm.code,
                        device?.setting?.continueRecording == Setting.ContinueRecordingType.ContinueRecording
                    )
                })
                actions.add(ActionItem(first.solsaLixId, first.hwVersion ?: "", first.uid, first.idx, false, functions))
            }
        // The phone's notification has no device: an empty id marks the group as the phone's.
        automation.action.firstOrNull { it.type == push }?.let {
            actions.add(0, ActionItem("", hwVersion, 0, 0, false, arrayListOf(
                AddActionFunction(
                    SettingType.setting_push_notification, true, it.value, 1, "", it.uid, it.idx, it.solsaLixId,
                    hwVersion, UiDevice.StreamType.NONE, null, false, null, null, false, false, false
                )
            )))
        }
        return MeltaNoInfo(automation.sceneId, automation.name, event, actions)
    }

    override fun apply(info: MeltaNoInfo): MeltaNoInfo {
        val editing = model.newEditInfo.value?.event?.functions?.firstOrNull { it.eventId == 5 }
        info.event.functions.firstOrNull { it.eventId == 5 }?.let { function ->
            if (editing != null) function.value = editing.value
        }
        return info
    }

    override fun accept(info: MeltaNoInfo) {
        model.newEditInfo.value = info
        // The unedited copy is taken once, with rows of its own, so edits to the shown info
        // don't reach it.
        if (model.oldEditInfo.value == null) {
            model.oldEditInfo.value = info.copy(
                event = info.event.copy(functions = info.event.functions.map { it.copy() }),
                action = info.action.map { ActionItem(it.solsalixId, it.hwVersion, it.uid, it.idx, it.readyToDelete, ArrayList(it.functions.map { f -> f.copy() })) }
            )
        }
        model.hasEvents.value = info.action.isNotEmpty()
    }

    private fun UiDevice.sameDevice(solsaLixId: String, uid: Int, idx: Int) =
        solsaLixNo == solsaLixId && this.uid == uid && this.idx == idx
}
