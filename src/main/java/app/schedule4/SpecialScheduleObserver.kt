/*
 * Handles three callbacks for SpecialScheduleFragment. Kind 0 feeds the item list to the adapter.
 * Kind 1 rebuilds that list from the scene's rules when the shared schedules change. Any other
 * kind is the title click, which reloads the fragment.
 */
package app.schedule4

import android.view.View
import app.schedule3.SpecialDeviceItem

class SpecialScheduleObserver(private val fragment: SpecialScheduleFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                (arg as List<SpecialDeviceItem>?)?.let { items ->
                    fragment.adapter.submitList(items)
                    // Rebinds every row, so selection flags changed in place on the same items are
                    // shown.
                    fragment.adapter.notifyDataSetChanged()
                }
            }
            1 -> {
                arg as List<*>?
                val viewModel = fragment.specialDeviceViewModel.value
                val uiSchedule = fragment.sharedScheduleViewModel.value.scheduleLiveData.value
                    ?.find { uiSchedule -> uiSchedule.sceneId == fragment.sceneId }
                // If the scene is absent, the current state is kept. Otherwise each rule becomes
                // one item, with a missing uid or idx taken as 0.
                if (uiSchedule != null) {
                    val items = ArrayList<SpecialDeviceItem>()
                    for (workaroundCtx in uiSchedule.workaroundRule) {
                        items.add(
                            SpecialDeviceItem(
                                workaroundCtx,
                                workaroundCtx.uid ?: 0,
                                workaroundCtx.idx ?: 0,
                                workaroundCtx.type,
                                workaroundCtx.solsalixId,
                                true
                            )
                        )
                    }
                    viewModel.stateLiveData.value = items
                }
            }
            else -> {
                arg as View?

                fragment.reload()
            }
        }
    }
}
