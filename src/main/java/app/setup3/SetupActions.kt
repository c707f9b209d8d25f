/*
 * Maps an integer kind to one action on a SetupLoadingFragment, so one class can serve many
 * callbacks, and invoke always returns Unit. Most kinds call a single method on the fragment's
 * setupModel. Several kinds share the same action, and any unknown value falls back to the
 * Ethernet check.
 */
package app.setup3

import com.drarano.unify.model.SetupData

class SetupActions(val fragment: SetupLoadingFragment, val kind: Int) :
    Function0<Any> {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                fragment.setupModel.checkDeviceConnection()
                return Unit
            }

            1 -> {
                fragment.setupModel.let {
                    // In manual op mode this reloads the fragment in place instead of moving on to
                    // the next setup step.
                    if (it.setupCoordinator.value.mOpMode == SetupData.OPMODE_MANUAL) {
                        fragment.reload()
                    } else {
                        fragment.setupModel.goToNextSetupStep()
                    }
                    return Unit
                }
            }

            2 -> {
                fragment.setupModel.goToNextSetupStep()
                return Unit
            }

            3 -> {
                fragment.setupModel.startDeviceConnection(true)
                return Unit
            }

            4 -> {
                // Kinds 4 and 8 both show the exit confirmation for this fragment.
                BaseSetupFragment.showExitConfirm(fragment)
                return Unit
            }

            5 -> {
                fragment.setupModel.let {
                    // Kinds 5, 6, 9 and 10 all log a page view with a new device info page, since
                    // the typealias below maps SetupDeviceFragment to SetupDeviceInfoFragment.
                    it.logPageView(SetupDeviceFragment())
                    return Unit
                }
            }

            6 -> {
                fragment.setupModel.let {
                    it.logPageView(SetupDeviceFragment())
                    return Unit
                }
            }

            7 -> {
                fragment.setupModel.checkEthernetState()
                return Unit
            }

            8 -> {
                BaseSetupFragment.showExitConfirm(fragment)
                return Unit
            }

            9 -> {
                fragment.setupModel.let {
                    it.logPageView(SetupDeviceFragment())
                    return Unit
                }
            }

            10 -> {
                fragment.setupModel.let {
                    it.logPageView(SetupDeviceFragment())
                    return Unit
                }
            }

            else -> {
                // Any kind outside 0 to 10 runs the Ethernet check, the same as kind 7.
                fragment.setupModel.checkEthernetState()
                return Unit
            }
        }
    }
}

/** The device info page that the connection page's dialogs return to (logPageView pops back to it). */
typealias SetupDeviceFragment = SetupDeviceInfoFragment
