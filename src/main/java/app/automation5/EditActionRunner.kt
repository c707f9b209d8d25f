/*
 * Zero-argument callback whose kind picks the work: kind 0 binds the subscription for the option
 * through MeltaNoFragment, and any other kind asks the view model to update the device by the
 * option's uid, idx and mac.
 */
package app.automation5

import addaction.AddActionFunction
import kotlin.jvm.internal.Lambda
import meltano.MeltaNoFragment

class EditActionRunner(
    private val kind: Int,
    private val option: AddActionFunction,
    private val fragment: MeltaNoFragment
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        when (kind) {
            0 -> {
                MeltaNoFragment.bindSubscription(fragment, option)
            }

            1 -> {
                fragment.meltaNoViewModel.updateDevice(option.uid, option.idx, option.mac)
            }

            else -> {
                fragment.meltaNoViewModel.updateDevice(option.uid, option.idx, option.mac)
            }
        }
    }
}
