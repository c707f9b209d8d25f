/*
 * Turns an integer mode into a yes/no test over list items. Each instance casts its argument to
 * the one type its mode expects, then compares a single field or value against fixed constants.
 * The companion holds one shared instance for each mode from 0 to 12, ready to pass as a filter
 * function. Several modes repeat the same test on the same type, so some instances give identical
 * answers.
 */
package app.automation5

import app.device2.SettingType
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiAutomation
import app.automation.addevent.AddEventFunction
import addaction.AddActionFunction

/**
 * The type of the argument depends on mode. Passing null or a value of another type makes the cast
 * throw instead of returning false.
 */
class AutomationFilterPredicate(
    private val mode: Int
) : (Any?) -> Boolean {

    override fun invoke(arg1: Any?): Boolean {
        when (mode) {
            0 -> {
                val feature = arg1 as Feature
                return feature == Feature.AUTO_TRACKING_AND_PERSON_ENABLE_ON_SAME_TIME
            }
            // Modes 1, 2, 4 and 5 all run this same eventId check, so swapping one of these
            // instances for another changes nothing.
            1 -> {
                val event = arg1 as AddEventFunction
                return event.eventId == 8
            }
            2 -> {
                val event = arg1 as AddEventFunction
                return event.eventId == 8
            }
            3 -> {
                val feature = arg1 as Feature
                return feature == Feature.AUTO_TRACKING_AND_PERSON_ENABLE_ON_SAME_TIME
            }
            4 -> {
                val event = arg1 as AddEventFunction
                return event.eventId == 8
            }
            5 -> {
                val event = arg1 as AddEventFunction
                return event.eventId == 8
            }
            6 -> {
                val event = arg1 as UiAutomation.Event
                return event.type == 0x19 || event.type == 0x1F
            }
            // 0x1C is 28 and 0x18 is 24. Modes 7 and 8 share this check.
            7 -> {
                val event = arg1 as AddEventFunction
                return event.eventId == 0x1C || event.eventId == 0x18
            }
            8 -> {
                val event = arg1 as AddEventFunction
                return event.eventId == 0x1C || event.eventId == 0x18
            }
            // Uses the same two codes as mode 6, 0x19 (25) and 0x1F (31), but reads them from an
            // AddEventFunction's eventId instead of an event's type.
            9 -> {
                val event = arg1 as AddEventFunction
                return event.eventId == 0x19 || event.eventId == 0x1F
            }
            // Compares against the setting's numeric code. The else branch instead compares
            // AddActionFunction.actionType with the SettingType value itself.
            10 -> {
                val action = arg1 as UiAutomation.Action
                return action.type == SettingType.setting_push_notification.code
            }
            11 -> {
                val feature = arg1 as Feature
                return feature == Feature.ECONOMIC_CAMERA
            }
            else -> {
                // Any mode outside 0 to 11 lands here, and the companion builds only mode 12 for
                // it.
                val addAction = arg1 as AddActionFunction
                return addAction.actionType == SettingType.setting_push_notification
            }
        }
    }

    companion object {
        val isAutoTrackingFeature = AutomationFilterPredicate(0)
        val isType8Action = AutomationFilterPredicate(1)
        val isType8ActionOther = AutomationFilterPredicate(2)
        val isAutoTrackingFeatureAlt = AutomationFilterPredicate(3)
        val isType8ActionAlt = AutomationFilterPredicate(4)
        val isType8ActionTwo = AutomationFilterPredicate(5)
        val isAutomationEventType = AutomationFilterPredicate(6)
        val isType24Or28Alt = AutomationFilterPredicate(7)
        val isType24Or28Two = AutomationFilterPredicate(8)
        val isType25Or31 = AutomationFilterPredicate(9)
        val isPushNotificationAction = AutomationFilterPredicate(10)
        val isEconomicCameraFeature = AutomationFilterPredicate(11)
        val isPushNotificationSetting = AutomationFilterPredicate(12)
    }
}
