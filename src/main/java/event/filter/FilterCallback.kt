package event.filter

import ui.schedule.selectautomation.ScheduleSelectAutomationFragment

/**
 * Names the device of an automation row by solsalix id, uid and idx, for the schedule's
 * select-automation screen (kind 8), from the shared device list; "" for a device not in it.
 */
class FilterCallback(
    private val owner: ScheduleSelectAutomationFragment,
    private val kind: Int
) : (String, Int, Int) -> String {

    override fun invoke(solsalixId: String, uid: Int, idx: Int): String =
        owner.sharedSettingsViewModel.value.getDeviceName(uid, idx, solsalixId)
}
