/*
 * Callback for ScheduleDeleteFragment's two observers, its back-text click and its close-rows
 * action, where the case number picks loading schedules, submitting rows, running the schedule use
 * case or clearing the selection, and every case returns Unit.
 */
package app.schedule.ui

import com.drarano.unify.model.UiSchedule

class ScheduleDeleteClickHandler(
    private val fragment: ScheduleDeleteFragment,
    private val caseIndex: Int,
) : (Any?) -> Any {
    override fun invoke(arg1: Any?): Any {
        when (caseIndex) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val list = arg1 as List<UiSchedule>
                fragment.scheduleViewModel.loadSchedules(list)
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val list = arg1 as List<Any>
                // submitList skips a list instance the adapter already holds, so
                // notifyDataSetChanged still rebinds rows whose fields changed in place.
                fragment.adapter.submitList(list)
                fragment.adapter.notifyDataSetChanged()
            }
            2 -> {
                fragment.scheduleViewModel.scheduleUseCase.invoke()
            }
            else -> {
                fragment.scheduleViewModel.clearSelection()
            }
        }
        return Unit
    }
}
