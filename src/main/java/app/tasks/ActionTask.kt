package app.tasks

import addaction.AddActionFunction
import com.drarano.unify.model.UiDevice
import meltano.MeltaNoFragment

/**
 * The "activate" button of the automation edit screen's not-in-plan dialog: adds the recording
 * action's device to the cloud plan. [device] is the action's device as the screen found it.
 */
class ActionTask(
    private val device: UiDevice?,
    private val fragment: MeltaNoFragment,
    private val action: AddActionFunction,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        MeltaNoFragment.bindSubscription(fragment, action)
    }
}
