/*
 * Carries out one step of the other-hub pairing page, picked by kind. Kind 0 asks the user to
 * confirm leaving setup. Kind 1 sends the hub gateway type to the other hub, then shows either the
 * password guide or the exit confirm. Any other kind clears the view model's queued handler work
 * and rechecks whether the hub is available.
 */
package app.dispatch

import app.automation2.Button2
import app.automation2.DialogCondition
import app.util.DeviceCommands
import app.setup3.BaseSetupFragment
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

class OtherHubAction(
    val kind: Int,
    val fragment: OtherHubPairFragment,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> BaseSetupFragment.showExitConfirm(fragment)
            1 -> {
                fragment.otherHubViewModel.run {
                    otherDevice?.let {
                        // This is set before the command goes out, so the connect-event observer,
                        // which acts only while isConnecting is false, no longer starts connects
                        // or rechecks.
                        isConnecting = true
                        DeviceCommands.sendHubGatewayType(
                            fragment.sharedDeviceViewModel,
                            it
                        )
                    }
                    // The check is case-sensitive, so only an ssid starting with upper-case "S163"
                    // gets the guide. The guide's OK button reuses kind 0, so it also ends at the
                    // exit confirm.
                    if (fragment.otherHubViewModel.ssid.startsWith("S163", false)) {
                        (fragment.dialogHost as MainActivity).showDialog(

                            DialogCondition(
                                title = fragment.getString(R.string.preset_hub_info),
                                message = fragment.getString(R.string.preset_hub_pw_guide),
                                down = Button2(
                                    OtherHubAction(0, fragment),
                                    fragment.getString(R.string.pop_btn_ok)
                                ),
                                centerImageResId = R.drawable.reset_hub,
                                isAnimation = true
                            )
                        )
                    } else BaseSetupFragment.showExitConfirm(fragment)
                }
            }
            else -> {
                fragment.otherHubViewModel.run {
                    handler.removeCallbacksAndMessages(null)
                    recheckIsAvailableHub()
                }
            }
        }
    }
}
