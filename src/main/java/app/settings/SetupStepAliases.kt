package app.settings

import android.view.View
import app.media.AppUtils
import com.drarano.unify.ui.setup.SharedSetupViewModel

/** The setup coordinator, under the name the device settings and action buttons steps open their next page through. */
internal val SharedSetupViewModel.session get() = setupCoordinator

/** The MAC (or id) of the device being set up, as the device settings step compares it. */
internal fun SharedSetupViewModel.deviceMac() = getDeviceMacOrId()

/** The debounced click under the parameter names the reset step passes. */
internal fun View?.setDebouncedClick(clickLimit: Int, action: (View) -> Unit) =
    AppUtils.setDebouncedClick(this, clickLimit.toLong(), action)
