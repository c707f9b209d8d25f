/*
 * Runs the action chosen by step when a setup dialog button is pressed or a delayed task fires.
 * Steps 0 and 2 to 7 reload the fragment, and step 1 asks for exit confirmation. Any other number,
 * such as the 8 posted from SetupFragment.onStart, starts device setup. SetupResultHandler and
 * SetupFragment share these numbers, so changing one means changing the others.
 */
package app.enummap

import app.setup3.BaseSetupFragment
import com.drarano.unify.model.SetupData

// Dialog button and delayed actions of SetupFragment; step selects which one runs.
internal class SetupStepAction(
    private val fragment: SetupFragment,
    private val step: Int,
) : Function0<Unit> {
    override operator fun invoke() {
        when (step) {
            0 -> {
                fragment.reload()
            }
            1 -> {
                BaseSetupFragment.showExitConfirm(fragment)
            }
            2 -> {
                fragment.reload()
            }
            3 -> {
                fragment.reload()
            }
            4 -> {
                if (fragment.setupModel.setupCoordinator.setupData?.mOpMode == SetupData.OPMODE_MANUAL) {
                    fragment.reload()
                } else {
                    fragment.reload()
                }
            }
            5 -> {
                fragment.reload()
            }
            6 -> {
                fragment.reload()
            }
            7 -> {
                fragment.reload()
            }
            else -> {
                fragment.setupModel.startDeviceSetup()
            }
        }
    }
}
