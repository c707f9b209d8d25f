/*
 * Runs one of several schedule-screen actions through a single Function1, chosen by the kind fixed
 * at construction. Kind 0 and any unknown kind refresh the view model, 1 turns a schedule list
 * into scene items and publishes them, 2 hands a copy of a list to the adapter, and 3 and 4 run
 * view-model callbacks.
 */
package app.schedule2

import app.schedule.ui.UiSceneItem
import com.drarano.unify.model.UiSchedule
import app.util.CollectionUtils

class ScheduleAction(
    private val fragment: ScheduleFragment,
    private val kind: Int,
) : Function1<Any, Any> {

    override fun invoke(arg: Any): Any {
        return when (kind) {
            0 -> {
                fragment.getScheduleViewModel().refresh()
            }
            1 -> {
                // Kind 1 expects a List of UiSchedule; each entry becomes a UiSceneItem with flags
                // true and false, in order, so three schedules give three items.
                val list = arg as List<UiSchedule>
                fragment.updateEmptyState()
                val model = fragment.getScheduleViewModel()
                val items = ArrayList<UiSceneItem>()
                for (schedule in list) {
                    items.add(UiSceneItem(true, false, schedule))
                }
                model.schedulesLiveData.value = items
                // Unit is returned explicitly because the branch ends in an assignment, which is
                // not an expression in Kotlin.
                Unit
            }
            2 -> {
                val list = arg as List<*>
                // Kind 2 passes the adapter a copy of the list.
                fragment.scheduleAdapter.submitList(CollectionUtils.toList(list))
            }
            3 -> {
                fragment.getScheduleViewModel().refreshAction.invoke()
            }
            4 -> {
                fragment.getScheduleViewModel().automationCallback.invoke()
            }
            else -> {
                fragment.getScheduleViewModel().refresh()
            }
        }
    }
}
