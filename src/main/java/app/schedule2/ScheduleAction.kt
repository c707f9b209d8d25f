package app.schedule2

import app.schedule.ui.UiSceneItem
import com.drarano.unify.model.UiSchedule
import qa.g

class ScheduleAction(
    private val fragment: ScheduleFragment,
    private val kind: Int,
) : Function1<Any, Any> {

    /**
     * Returns whatever the chosen action returns; kind 1 returns Unit.
     */
    override fun invoke(arg: Any): Any {
        return when (kind) {
            0 -> {
                fragment.scheduleViewModel.refresh()
            }
            1 -> {
                // An empty list publishes an empty item list. updateEmptyState runs before the new
                // items are set.
                val list = arg as List<UiSchedule>
                fragment.updateEmptyState()
                val model = fragment.scheduleViewModel
                val items = ArrayList<UiSceneItem>()
                for (schedule in list) {
                    items.add(UiSceneItem(true, false, schedule))
                }
                model.scheduleItems.value = items
                Unit
            }
            2 -> {
                val list = arg as List<*>
                // Kind 2 passes the adapter the result of g.H0 on the list.
                fragment.scheduleAdapter.q(g.H0(list))
            }
            3 -> {
                fragment.scheduleViewModel.refreshAction.invoke()
            }
            4 -> {
                fragment.scheduleViewModel.loadAutoDataAction.invoke()
            }
            else -> {
                fragment.scheduleViewModel.refresh()
            }
        }
    }
}
