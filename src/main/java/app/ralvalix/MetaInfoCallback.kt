package app.ralvalix

import app.dispatch.PairSuccessFragment
import app.navigator.FragmentHelper
import com.drarano.unify.model.UiDevice

/**
 * Runs once the name of a sub-device that joined the hub is saved (DeviceListObserver). Kind 1,
 * the one the app builds: the wait for the device is over, so the pending timed move is cancelled
 * and the pair-wait screen goes on to its next page at once.
 */
internal class MetaInfoCallback(private val owner: DeviceWaitFragment, private val kind: Int, private val device: UiDevice) : () -> Unit {
    override fun invoke() {
        owner.setupModel.selectDevice(device)
        owner.cancelPendingTasks()
        FragmentHelper.navigate(owner.setupModel.navigation.controller, PairSuccessFragment(), true)
    }
}
