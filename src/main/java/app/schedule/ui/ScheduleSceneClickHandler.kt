/*
 * Row actions bound to one scene item of ScheduleDeleteFragment: case 0 marks that item as the
 * only selected row and re-notifies the selectable list's observers, and any other case asks the
 * shared view model to delete the item's scene ID.
 */
package app.schedule.ui

import app.media.AppUtils

class ScheduleSceneClickHandler(
    private val fragment: ScheduleDeleteFragment,
    private val sceneItem: UiSceneItem,
    private val caseIndex: Int,
) : (Any?) -> Any {
    override fun invoke(arg1: Any?): Any {
        when (caseIndex) {
            0 -> {
                val selectableSchedules = fragment.scheduleViewModel.selectableSchedules
                // Only the clicked item stays selected.
                val lockedItem = selectableSchedules.value?.forEach {
                    it.isSelect = it == sceneItem
                }
                if (lockedItem != null) {
                    AppUtils.notifyLiveDataObservers(selectableSchedules)
                }
            }
            else -> {
                fragment.sharedViewModel.deleteSchedule(sceneItem.uiScene.sceneId)
            }
        }
        return Unit
    }
}
