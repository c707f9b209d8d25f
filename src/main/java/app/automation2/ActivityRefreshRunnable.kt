package app.automation2

import app.media.AppUtils.hideView
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/**
 * Phase 0 hides the loading view and refreshes. Any other phase resets the type tag and re-sorts
 * the device list, skipping the sort when the list is null.
 */
internal class ActivityRefreshRunnable(val activity: MainActivity, val phase: Int) : Runnable {
    override fun run() {
        val act = activity
        when (phase) {
            else -> {
                with(act.sharedDeviceViewModel()) {
                    deviceTypeTag.reset()
                    deviceList.value?.let {
                        sortDevices(it)
                    }
                }
            }
        }
    }


}

// What a new network resets is the view model's tunnel registry: tunnels built over the old
// network are stopped and forgotten, and the next stream opens its own over the new one.
private val SharedDeviceViewModel.deviceTypeTag get() = tunnelRegistry
private fun app.tunnel.TunnelRegistry.reset() = clearAll()
