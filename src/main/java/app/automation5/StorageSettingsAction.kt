package app.automation5

import addaction.AddActionFunction
import com.drarano.unify.ui.activity.MainActivity

/**
 * The settings button of the edit screen's storage dialogs for a recording action: kind 1 no SD
 * card, 2 SD card unrecognized, 3 no hard disk, 4 hard disk unrecognized. Each opens the settings
 * of the action's device, as the player's storage dialogs do.
 */
class StorageSettingsAction(
    private val kind: Int,
    private val action: AddActionFunction,
    private val fragment: MeltaNoFragment
) : () -> Unit {

    override fun invoke() {
        val device = fragment.sharedDeviceViewModel.findDevice(action.solsalixNo, action.uid, action.idx, null) ?: return
        (fragment.requireActivity() as MainActivity).openDeviceSettings(device)
    }
}
