package app.dispatch

import app.ralvalix.ViewActionLambda
import app.setup3.BaseSetupFragment

/**
 * Kind 0 asks to confirm leaving setup; any other kind dispatches a view action through the shared
 * view model.
 */
class PairStepAction(
    val kind: Int,
    val fragment: PairLoadingFragment,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> BaseSetupFragment.showExitConfirm(fragment)
            else -> fragment.sharedDeviceViewModel.dispatch(ViewActionLambda(fragment, 4))
        }
    }
}

/** The account's current device list handed to the hub search (ViewActionLambda kind 4). */
private fun com.drarano.unify.ui.activity.SharedDeviceViewModel.dispatch(action: (Any?) -> Any?) = action(uiDevices.value.orEmpty())
