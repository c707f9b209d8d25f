/*
 * Kind 0 expects an AddSceneFragment, kind 1 a ScheduleSelectAutomationFragment, and any other
 * value an AutomationFragment. A mismatched owner throws ClassCastException at the cast. uid and
 * idx are narrowed with toInt before each lookup.
 */
package app.ui.addscene

import app.media.AppUtils
import app.ui.base.BaseFragment
import app.automation6.AutomationFragment
import ui.schedule.selectautomation.ScheduleSelectAutomationFragment

// Maps (solsalixId, uid, idx, hardware version) to a device icon; kind selects the owning fragment.
class DeviceCallback(
    private val kind: Int,
    private val owner: BaseFragment<*>,
) : (String, Number, Number, String?) -> Int {
    override fun invoke(
        solsalixId: String,
        uid: Number,
        idx: Number,
        hwVersion: String?,
    ): Int = when (kind) {
        0 -> {
            val viewModel = (owner as AddSceneFragment).deviceViewModel.value
            AppUtils.getDeviceIconResWithDefaults(viewModel.getDeviceName(uid.toInt(), idx.toInt(), solsalixId), viewModel.getDeviceType(uid.toInt(), idx.toInt(), solsalixId), hwVersion, 0, idx.toInt(), 2)
        }

        1 -> {
            val viewModel = (owner as ScheduleSelectAutomationFragment).sharedSettingsViewModel.value
            AppUtils.getDeviceIconResWithDefaults(viewModel.getDeviceName(uid.toInt(), idx.toInt(), solsalixId), viewModel.getDeviceType(uid.toInt(), idx.toInt(), solsalixId), hwVersion, 0, idx.toInt(), 2)
        }

        else -> {
            val viewModel = (owner as AutomationFragment).deviceViewModel.value
            // Unlike kinds 0 and 1, no device type is passed, and the last argument is 3 instead
            // of 2.
            AppUtils.getDeviceIconResWithDefaults(viewModel.getDeviceName(uid.toInt(), idx.toInt(), solsalixId), null, hwVersion, 0, idx.toInt(), 3)
        }
    }
}
