/*
 * Handles a schedule row's on/off switch. It marks the matching row active or inactive, then sends
 * every active scene id to the repository in the background. When the request ends, it refreshes
 * the schedule screen on the main thread.
 */
package app.schedule2

import android.widget.CompoundButton
import com.drarano.uaprepository.activeSchedule
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import app.schedule.ui.UiSceneItem
import app.automation2.ScheduleLoadCallback
import app.automation2.ScheduleViewModelCallback
import app.automation2.SettingsPage
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class ScheduleCheckListener(
    private val controller: ScheduleFragment,
    private val data: UiSceneItem,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        v: CompoundButton,
        isChecked: Boolean,
    ) {
        (controller.progressController as MainActivity).selectPage(SettingsPage.Schedule)

        val sharedScheduleViewModel = controller.sharedScheduleViewModel as SharedScheduleViewModel
        val scheduleViewModel = controller.getScheduleViewModel()

        // Collects the ids of all rows that are active after the change, not just the toggled one.
        // With A active and B toggled on, the list is [A, B]; if the LiveData holds null, an empty
        // list is sent.
        val activeSchedules = ArrayList<String>()
        // The view model keeps the rows untyped; they are this screen's UiSceneItem rows.
        (scheduleViewModel.schedulesLiveData.value as List<UiSceneItem>?)?.forEach { listItem ->
            if (listItem.uiScene.sceneId == data.uiScene.sceneId) {
                listItem.uiScene.active = isChecked
            }
            if (listItem.uiScene.active) {
                listItem.uiScene.sceneId.let { activeSchedules.add(it) }
            }
        }

        // Runs on success and on error alike, since both ScheduleLoadCallback instances receive
        // it.
        val onApplied = { ScheduleNavigation(controller, 0).invoke(); controller.updateEmptyState() }
        // Send the active schedules in the background and handle the result on the main thread
        val source = sharedScheduleViewModel.repository.activeSchedule(activeSchedules)
        val scheduled = source.map(ScheduleViewModelCallback(sharedScheduleViewModel, 5))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val subscriber = scheduled.subscribe(
            ScheduleLoadCallback(sharedScheduleViewModel, onApplied),
            ScheduleLoadCallback(onApplied, sharedScheduleViewModel),
        )
        // Holding the subscription in the shared view model's disposables ties it to that view
        // model rather than to this listener.
        sharedScheduleViewModel.disposables.add(subscriber)
    }
}
