/*
 * Consumes results in one of three modes fixed at construction. The first constructor gives mode
 * 2, which stores settings on the Welbenor view model. The second takes its mode from the caller:
 * 0 for a result list and 1 for an error, both on the automation view model. The callback is
 * stored untyped and cast back for each mode, so a mode must be paired with the matching view
 * model and callback shape, or accept throws ClassCastException.
 */
package app.automation2

import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiWelbenorSettings
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.base.BaseViewModel
import reactive.Consumer

class ResultHandler private constructor(
    val kind: Int,
    val viewModel: BaseViewModel,
    val postResult: Boolean,
    val callback: Function<*>?
) : Consumer<Any> {

    constructor(
        viewModel: SharedWelbenorViewModel,
        postResult: Boolean,
        callback: (() -> Unit)?
    ) : this(2, viewModel, postResult, callback)

    constructor(
        postResult: Boolean,
        viewModel: SharedAutomationViewModel,
        callback: (List<*>) -> Unit,
        kind: Int
    ) : this(kind, viewModel, postResult, callback)

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                val list = value as List<*>
                val automationViewModel = viewModel as SharedAutomationViewModel
                val success = callback as (List<*>) -> Unit
                if (postResult) {
                    automationViewModel.resultsLiveData.postValue(list)
                }
                success(list)
                // Posts a fresh PureScene as the selected scene after the callback runs.
                automationViewModel.selectedSceneLiveData.postValue(PureScene("", ""))
            }
            1 -> {
                val e = value as Throwable
                val automationViewModel = viewModel as SharedAutomationViewModel
                val success = callback as (List<*>) -> Unit
                // Only this exact message posts an empty result; every error still passes an empty
                // list to the callback and is logged.
                val noRule = e.message == "No AutoGen Rule"
                val emptyResult = emptyList<Any>()
                if (noRule && postResult) {
                    automationViewModel.resultsLiveData.postValue(emptyResult)
                }
                success(emptyResult)
                e.log()
            }
            else -> {
                val settings = value as UiWelbenorSettings
                val welbenorViewModel = viewModel as SharedWelbenorViewModel
                welbenorViewModel.settingsLiveData.value = settings
                // When postResult is false, pendingSave is set; nothing here ever clears it.
                if (!postResult) {
                    welbenorViewModel.pendingSave = true
                }
                (callback as (() -> Unit)?)?.invoke()
            }
        }
    }
}
