/*
 * Zero-argument callback that clears the shared device selection and hands the checked devices to
 * the shared automation view model, along with two SubscriptionAction callbacks. Action 0 passes
 * codes 0 and 1. Any other action first shows Subscription progress and then passes codes 2 and 3.
 */
package app.devices

import app.automation2.LinkType
import com.drarano.unify.ui.activity.SharedAutomationViewModel

class AutomationAction(
    private val fragment: CameraSubscriptionFragment, private val devices: List<ListData>,
    private val action: Int
) : () -> Any {
    override fun invoke(): Any = when (action) {
        // Casting unusedLazy.value to SharedAutomationViewModel throws ClassCastException if it
        // holds another type.
        0 -> {
            fragment.sharedDeviceViewModel.select(null)

            (fragment.unusedLazy.value as SharedAutomationViewModel)
                .applyAutomations(
                    devices.filter { it.isCheck }.map { it.device },
                    SubscriptionAction(fragment, 0),
                    SubscriptionAction(fragment, 1)
                )
            Unit
        }

        else -> {
            fragment.sharedDeviceViewModel.select(null)
            // Only this branch shows progress, and it does so before the automations are applied.
            fragment.progressController.showProgress(LinkType.Subscription)

            (fragment.unusedLazy.value as SharedAutomationViewModel)
                .applyAutomations(
                    devices.filter { it.isCheck }.map { it.device },
                    SubscriptionAction(fragment, 2),
                    SubscriptionAction(fragment, 3)
                )
            Unit
        }
    }
}
