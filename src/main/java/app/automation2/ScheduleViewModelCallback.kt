/*
 * Serves as both mapping function and consumer for schedule RxJava chains, with fragment choosing
 * the step. apply codes load rules, convert Schedules, or fetch and delete schedules through the
 * repository. accept codes store lists and drive the isLoading, dataLoaded and lastError values.
 * Each method reads fragment on its own, so a code handled by one falls into the other's default
 * branch.
 */
package app.automation2

import com.drarano.uaprepository.deleteSchedule
import com.drarano.uaprepository.getSchedule
import com.drarano.uaprepository.model.Schedule
import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiSchedule
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.uaprepository.model.DeviceInfo
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

internal class ScheduleViewModelCallback(val viewModel: SharedScheduleViewModel, val fragment: Int) :
    Function<Any, Any>, Consumer<Any> {
    override fun apply(it: Any): Any {
        return when (fragment) {
            0 -> {
                // Replaces the rules rather than appending to them. The value returned is addAll's
                // Boolean.
                viewModel.scheduleRules.clear()
                viewModel.scheduleRules.addAll(it as List<DeviceInfo>)
            }
            1, 5, 7, 10 -> viewModel.convertSchedule(it as Schedule)
            // Ignores the incoming value and fetches the schedule from the repository.
            6 -> viewModel.repository.getSchedule()
            // Deletes by the schedule's sceneId.
            14 -> (it as UiSchedule).sceneId.let { sceneId ->
                viewModel.repository.deleteSchedule(sceneId)
            }
            else -> viewModel.convertSchedule(it as Schedule)
        }
    }

    override fun accept(it: Any) {
        when (fragment) {
            2 -> viewModel.isLoading.value = true
            // Success step paired with 2 and 4: it stores the list, sets disposables4, then clears
            // isLoading.
            3 -> {
                viewModel.scheduleLiveData.value = it as List<UiSchedule>
                viewModel.scheduleLiveData.value.toString()
                viewModel.disposables4.value = true
                viewModel.isLoading.value = false
            }
            4 -> {
                val t = it as Throwable
                t.log()
                viewModel.isLoading.value = false
                viewModel.lastError.value = t
            }
            8 -> {
                viewModel.scheduleLiveData.value = it as List<UiSchedule>
                viewModel.scheduleLiveData.value.toString()
                viewModel.dataLoaded.value = true
            }
            // Case 9 marks dataLoaded false instead of touching isLoading.
            9 -> {
                val t = it as Throwable
                viewModel.dataLoaded.value = false
                t.log()
                viewModel.lastError.value = t
            }
            // Posts the flag instead of setting it directly, unlike case 2.
            11 -> viewModel.isLoading.postValue(true)
            12 -> {
                viewModel.scheduleLiveData.value = it as List<UiSchedule>
                viewModel.scheduleLiveData.value.toString()
            }
            // An error step that leaves both isLoading and dataLoaded untouched.
            13 -> {
                val t = it as Throwable
                t.log()
                viewModel.lastError.value = t
            }
            else -> viewModel.scheduleLiveData.value = it as List<UiSchedule>
        }
    }
}
