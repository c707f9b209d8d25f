package app.automation2

import app.media.AppUtils.hideView
import com.drarano.unify.ui.activity.MainActivity

/**
 * Phase 0 hides the loading view and refreshes. Any other phase resets the type tag and re-sorts
 * the device list, skipping the sort when the list is null.
 */
internal class ActivityRefreshRunnable(val activity: MainActivity, val phase: Int) : Runnable {
    override fun run() {
        val act = activity
        when (phase) {
            else -> {
                MainActivity.selectedTab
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
