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

// The tag reset on a new network is the view model's client session: with it null, the next
// initialize() builds a new session for the new network.
private val SharedDeviceViewModel.deviceTypeTag get() = requestHolder
private fun SharedDeviceViewModel.SessionHolder.reset() { value = null }
