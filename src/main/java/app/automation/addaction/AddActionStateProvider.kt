/*
 * Supplies zero-argument values and effects, with caseIndex choosing which one. Indices 2 and 3 go
 * to the action list builder in AddActionHandler case 4 as the automation's solsaLixId and as the
 * push notification check. Indices 0 and 1 both pass the current subscription and the shared
 * devices to ruleService and return Unit.
 */
package app.automation.addaction

import app.device2.SettingType
import kotlin.jvm.internal.Lambda

class AddActionStateProvider(
    private val fragment: AddActionFragment,
    private val caseIndex: Int
) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        return when (caseIndex) {
            0 -> {
                val actionSelectionState = fragment.automationViewModel
                val subValue = fragment.sharedSubscriptionViewModel.subscriptionLiveData.value
                val devices = fragment.sharedDeviceViewModel.uiDevices.value
                actionSelectionState.ruleService(subValue, devices)
                Unit
            }
            1 -> {
                val actionSelectionState = fragment.automationViewModel
                val subValue = fragment.sharedSubscriptionViewModel.subscriptionLiveData.value
                val devices = fragment.sharedDeviceViewModel.uiDevices.value
                actionSelectionState.ruleService(subValue, devices)
                Unit
            }
            // solsaLixId of the edited automation, or empty
            2 -> {
                fragment.sharedAutomationViewModel.automationLiveData.value?.solsaLixId ?: ""
            }
            // Whether the automation already has a push notification action
            else -> {
                // Any index above 2 lands here. An action counts when its type equals the push
                // notification setting code, and a missing automation gives false.
                fragment.sharedAutomationViewModel.automationLiveData.value?.action?.any {
                    it.type == SettingType.setting_push_notification.code
                } ?: false
            }
        }
    }
}
