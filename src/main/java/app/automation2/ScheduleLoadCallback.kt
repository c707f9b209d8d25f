/*
 * Stores the outcome of a schedule load in the shared schedule view model and runs an optional
 * callback in either case. Argument order picks the role: (viewModel, phase) handles the loaded
 * list, and (phase, viewModel) handles the error.
 */
package app.automation2

import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiSchedule
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import io.reactivex.rxjava3.functions.Consumer

internal class ScheduleLoadCallback constructor(
    val viewModel: SharedScheduleViewModel,
    val phase: (() -> Unit)?,
    val kind: Int
) : Consumer<Any> {
    constructor(viewModel: SharedScheduleViewModel, phase: (() -> Unit)?) :
            this(viewModel, phase, 0)
    constructor(phase: (() -> Unit)?, viewModel: SharedScheduleViewModel) :
            this(viewModel, phase, 1)
    override fun accept(it: Any) {
        when (kind) {
            0 -> {
                viewModel.scheduleLiveData.value = it as List<UiSchedule>
                phase?.invoke()
                viewModel.scheduleLiveData.value.toString()
            }
            else -> {
                // The callback runs before the error is logged and stored in lastError.
                val t = it as Throwable
                phase?.invoke()
                t.log()
                viewModel.lastError.value = t
            }
        }
    }
}
