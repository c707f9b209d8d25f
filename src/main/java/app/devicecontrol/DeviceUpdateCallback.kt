package app.devicecontrol

import app.dashboard.DashboardFragment
import com.drarano.unify.model.UiDevice

/**
 * The answer to a dashboard card's device read (kind 1): a read device (non-null result) runs the
 * card's success action; a failed read (null) runs nothing.
 */
class DeviceUpdateCallback(
    private val fragment: DashboardFragment,
    private val device: UiDevice,
    private val onSuccess: () -> Unit,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        if (result == null) return
        onSuccess()
    }
}
