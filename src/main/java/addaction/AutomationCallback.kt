/*
 * Zero-argument actions for the add-action screen, dispatched by kind. Kinds 0 and 1 both rebuild
 * the list from the current subscription and devices. Kind 3 first enables the automation's own
 * device and updates its recording action, then submits. Every other kind submits directly.
 */
package addaction

import app.device2.SettingType
import com.drarano.unify.model.UiDevice
import event.filter.EventFilterCallback

class AutomationCallback(
    private val fragment: AddActionFragment,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val vm = fragment.getAddActionViewModel()
                val subscription = fragment.getSubscriptionViewModel().subscription.value
                val devices = fragment.getDeviceViewModel().devices.value
                vm.reload.invoke(subscription, devices)
            }
            1 -> {
                val vm = fragment.getAddActionViewModel()
                val subscription = fragment.getSubscriptionViewModel().subscription.value
                val devices = fragment.getDeviceViewModel().devices.value
                vm.reload.invoke(subscription, devices)
            }
            2 -> fragment.submitActions()
            3 -> {
                val vm = fragment.getAddActionViewModel()
                val automation = fragment.getAutomationViewModel().automation.value
                if (automation != null) {
                    // The device is looked up by the automation's solsaLixId, idx and uid. A null
                    // result skips the enabling step but still submits.
                    val device = EventFilterCallback(fragment, 4)
                        .findDevice(automation.solsaLixId, automation.idx, automation.uid) as UiDevice?
                    if (device != null) {
                        vm.setEnabled(device.mac, device.uid, device.idx, true)
                        val actions = vm.actions.value
                        if (actions != null) {
                            val functions = actions
                                .filterIsInstance<AddActionDevice>()
                                .flatMap { it.functions.filterIsInstance<AddActionFunction>() }
                            // Only the first function on this device whose action type is
                            // setting_recording is passed to updateActions. The device's other
                            // functions are left unchanged.
                            functions.filter {
                                it.solsaLixId == device.solsaLixNo &&
                                it.idx == device.idx && it.uid == device.uid
                            }.firstOrNull { it.actionType == SettingType.setting_recording }?.let {
                                vm.updateActions(it)
                            }
                        }
                    }
                    // This is reached whenever the automation exists, even if the device or action
                    // list was missing. A null automation submits nothing.
                    fragment.submitActions()
                }
            }
            else -> fragment.submitActions()
        }
    }
}
