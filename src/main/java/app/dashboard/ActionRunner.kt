package app.dashboard

import app.util.DeviceCommands

/** The dashboard card's remove-device button builds this runner under the name ControllerInfoLambda. */
typealias ControllerInfoLambda = ActionRunner

/** The card's SD alert and refresh steps build this runner under the name ActionGroup (DeviceActionClickListener). */
typealias ActionGroup = ActionRunner

class ActionRunner(
    val owner: DashboardFragment,
    val state: DashboardInfo,
    val kind: Int
) : () -> Unit {

    /**
     * Kind 0 refreshes the device and kind 1 updates its status (the home view model's statusHelper:
     * the device's storage page, as the SD alert's confirm button asks).
     */
    override fun invoke() {
        when (kind) {
            0 -> {
                owner.requestDeviceRefresh(state.uid, state.idx, state.mac)
            }
            1 -> {
                val viewModel = owner.homeViewModel
                viewModel.statusHelper(
                    state.mac,
                    state.uid,
                    state.idx
                )
            }
            else -> {
                // Other kinds unbind the first device matching mac alone. uid and idx are ignored
                // here, and nothing happens if the list is unset or has no match.
                val viewModel = owner.deviceViewModel
                val device = owner.deviceViewModel.uiDevices.value
                    ?.find { d ->
                        d.mac == state.mac
                    }
                device?.let { d -> DeviceCommands.unbindDevice(null, viewModel, d) }
            }
        }
    }
}
