/*
 * Defines one function object whose index picks its job. Index 0 shows a device list in the
 * parent's adapter. Index 1 rebuilds the special-device items from the parent's scene. Any other
 * index passes the parent's sceneId to sceneCallback.
 */
package app.schedule3

import android.view.View
import com.drarano.unify.model.UiDevice

class ScheduleLambda(
    private val parentFragment: SpecialDeviceScheduleFragment,
    private val index: Int
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (index) {
            0 -> {
                (value as List<UiDevice>?)?.let { devices ->
                    parentFragment.adapter.submitList(devices)
                }
            }

            1 -> {
                // also returns the matching schedule, so the parent reloads only when the schedule
                // list is null or no schedule has the parent's sceneId. A null uid or idx in a
                // rule becomes 0.
                parentFragment.sharedScheduleViewModel.value.scheduleLiveData.value?.find { it.sceneId == parentFragment.sceneId }?.also {
                    parentFragment.specialDeviceScheduleViewModel.value.devicesLiveData.value = it.workaroundRule.map { rule ->
                        SpecialDeviceItem(
                            raw = rule,
                            uid = rule.uid ?: 0,
                            idx = rule.idx ?: 0,
                            type = rule.type,
                            solsalixId = rule.solsalixId,
                        )
                    }
                } ?: parentFragment.reload()
            }

            else -> {
                // Click on the clicked view
                value as View
                parentFragment.specialDeviceScheduleViewModel.value.sceneCallback(parentFragment.sceneId)
            }
        }
    }
}
