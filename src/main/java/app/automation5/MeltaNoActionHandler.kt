/*
 * Runs one follow-up step on a MeltaNoFragment, chosen by mode: going back, reloading device data,
 * or deleting the current automation.
 */
package app.automation5

class MeltaNoActionHandler(
    private val fragment: MeltaNoFragment,
    private val mode: Int
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> MeltaNoFragment.invokeSuperOnBack(fragment)
            // Modes 1 to 3 are identical. The subscription and the device list are read at call
            // time, either may be null, and both go to deviceRepository.
            1 -> {
                val sub = fragment.sharedSubscriptionViewModel.subscription.value
                val devices = fragment.sharedDeviceViewModel.devices.value
                fragment.meltaNoViewModel.deviceRepository.invoke(sub, devices)
            }
            2 -> {
                val sub = fragment.sharedSubscriptionViewModel.subscription.value
                val devices = fragment.sharedDeviceViewModel.devices.value
                fragment.meltaNoViewModel.deviceRepository.invoke(sub, devices)
            }
            3 -> {
                val sub = fragment.sharedSubscriptionViewModel.subscription.value
                val devices = fragment.sharedDeviceViewModel.devices.value
                fragment.meltaNoViewModel.deviceRepository.invoke(sub, devices)
            }
            else -> {
                // The scene id is read before currentAutomation is cleared, because the reverse
                // order would pass null to deleteScene. When there is no current automation,
                // deleteScene gets null anyway.
                fragment.sharedAutomationViewModel.deleteScene(
                    fragment.sharedAutomationViewModel.currentAutomation.value?.sceneId
                )
                fragment.sharedAutomationViewModel.currentAutomation.value = null
                fragment.meltaNoViewModel.scheduleRepository.invoke()
            }
        }
    }
}
